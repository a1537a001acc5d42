/*
 * Tests the save path. The editor's Done writes the canvas out as a JPEG under the app's album in
 * Downloads, records its path and content Uri in AppDataStore, and opens ShareActivity. Sharing
 * wraps that Uri in an ACTION_SEND intent inside a chooser. The album screen lists saved pictures
 * newest first, and tapping one reopens the share screen with that picture's Uri. A last test
 * checks that the crop result sits in the editor's history list.
 */
package com.evrorex.traditionalwomendressessuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.traditionalwomendressessuit.Activity.PreviewActivity;
import com.evrorex.traditionalwomendressessuit.Activity.ShareActivity;
import com.evrorex.traditionalwomendressessuit.Utility.AppDataStore;
import com.evrorex.traditionalwomendressessuit.Utility.StickerView;

import org.junit.Test;

import java.io.File;

public class SaveShareTest extends AppTest {

    /** The editor's Done: the picture is saved and the share screen opens. */
    private static ShareActivity save() throws Exception {
        PreviewActivity editor = toEditor();
        shadowOf(editor).clickMenuItem(R.id.done);
        return next(editor);
    }

    @Test
    public void savedPictureIsShownAndShared() throws Exception {
        PreviewActivity editor = toEditor();
        View canvas = editor.findViewById(R.id.save_block_layout);
        shadowOf(editor).clickMenuItem(R.id.done);
        ShareActivity share = next(editor);
        File saved = new File(AppDataStore.savedFilePath);
        // The album folder is Downloads/app name/save_files_location, built from the same string
        // resources the app uses.
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                share.getString(R.string.app_name) + "/" + share.getString(R.string.save_files_location));
        assertEquals(album, saved.getParentFile());
        assertTrue(saved.getName().endsWith(".jpg"));
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        // The saved picture must have exactly the canvas's pixel size.
        assertEquals(canvas.getWidth(), picture.getWidth());
        assertEquals(canvas.getHeight(), picture.getHeight());

        ImageView shown = share.findViewById(R.id.share_image);
        // Samples the picture at its horizontal centre, 90% of the way down. For a 200 by 100
        // picture that is pixel (100, 90).
        int color = picture.getPixel(picture.getWidth() / 2, picture.getHeight() * 9 / 10);
        assertEquals(color, shownColor(shown, color));

        tap(share.findViewById(R.id.share_button));
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(AppDataStore.savedUri, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void albumListsSavedNewestFirstAndOpensTappedOne() throws Exception {
        Activity start = launch();
        tap(start.findViewById(R.id.album_button));
        Activity empty = next(start);
        // Before anything is saved, the album shows its empty label.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_no_files).getVisibility());

        save();
        Uri first = AppDataStore.savedUri;
        Thread.sleep(1100);  // saved pictures are named by the second
        save();
        Uri second = AppDataStore.savedUri;
        // Both saves must produce separate files in the same folder.
        assertEquals(2, new File(AppDataStore.savedFilePath).getParentFile().list().length);
        tap(start.findViewById(R.id.album_button));
        Activity album = next(start);
        assertEquals(View.GONE, album.findViewById(R.id.tv_no_files).getVisibility());
        RecyclerView list = album.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());

        // Position 0 is the newest save, the second one. Ids are compared with parseId, so only
        // the row each Uri names is checked, not the exact form of the Uri.
        tapItem(list, 0);
        assertEquals(ShareActivity.class, next(album).getClass());
        assertEquals(ContentUris.parseId(second), ContentUris.parseId(AppDataStore.savedUri));
        tapItem(list, 1);
        assertEquals(ContentUris.parseId(first), ContentUris.parseId(AppDataStore.savedUri));
    }

    @Test
    public void cutOutIsInHistoryAndTapAddsIt() throws Exception {
        PreviewActivity editor = toEditor();
        // Nothing was marked on the crop screen: the cut-out is the whole photo.
        assertEquals(200, AppDataStore.cropBitmap.getWidth());
        assertEquals(100, AppDataStore.cropBitmap.getHeight());
        tap(editor.findViewById(R.id.action_history));
        assertEquals(View.VISIBLE, PreviewActivity.historyRecycler.getVisibility());
        // The history list holds exactly one entry, the current cut-out.
        assertEquals(1, PreviewActivity.historyRecycler.getAdapter().getItemCount());
        ViewGroup canvas = editor.findViewById(R.id.save_block_layout);
        int children = canvas.getChildCount();
        tapItem(PreviewActivity.historyRecycler, 0);
        // Tapping the history entry adds the cut-out to the canvas as a new StickerView.
        assertEquals(children + 1, canvas.getChildCount());
        assertTrue(canvas.getChildAt(children) instanceof StickerView);
    }
}
