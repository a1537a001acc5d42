/*
 * Checks the start screen's two buttons, which open SuitsActivity and SavedAlbumActivity, and
 * follows a suit picked in the list through PhotoSelectionActivity into the editor. The check
 * compares the colour of the picked drawable with what each screen's ImageView shows.
 */
package com.evrorex.traditionalwomendressessuit;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.evrorex.traditionalwomendressessuit.Activity.PhotoSelectionActivity;
import com.evrorex.traditionalwomendressessuit.Activity.PreviewActivity;
import com.evrorex.traditionalwomendressessuit.Activity.SavedAlbumActivity;
import com.evrorex.traditionalwomendressessuit.Activity.StartActivity;
import com.evrorex.traditionalwomendressessuit.Activity.SuitsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

    @Test
    public void launcherOpensSuitsAndAlbum() throws Exception {
        Activity start = launch();
        assertEquals(StartActivity.class, start.getClass());
        tap(start.findViewById(R.id.suits_button));
        assertEquals(SuitsActivity.class, next(start).getClass());
        tap(start.findViewById(R.id.album_button));
        assertEquals(SavedAlbumActivity.class, next(start).getClass());
    }

    @Test
    public void suitTappedIsShownOnPhotoSelectionAndInEditor() throws Exception {
        int saree3 = colorOf(ContextCompat.getDrawable(RuntimeEnvironment.getApplication(), R.drawable.saree3));
        // Suit position 2 is the third suit, saree3.
        PhotoSelectionActivity selection = toPhotoSelection(2);
        assertEquals(saree3, shownColor((ImageView) selection.findViewById(R.id.frame_image), saree3));
        // The editor is reached from this selection screen, so the suit picked there must still be
        // the one shown as the dress.
        PreviewActivity editor = toEditor(selection);
        assertEquals(saree3, shownColor((ImageView) editor.findViewById(R.id.dress_image), saree3));
    }
}
