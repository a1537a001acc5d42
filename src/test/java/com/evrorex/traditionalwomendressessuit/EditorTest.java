/*
 * Robolectric tests that drive the editor screen, PreviewActivity, by tapping its toolbar actions
 * and then checking what the canvas, the picker lists and AppDataStore hold afterwards. Each test
 * starts from a fresh editor reached through toEditor. The picker lists are static fields of
 * PreviewActivity, so they are read through the class, not through the instance. Colours are
 * checked by turning the expected drawable into one colour with colorOf and comparing it with what
 * shownColor reports for the ImageView.
 */
package com.evrorex.traditionalwomendressessuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.evrorex.traditionalwomendressessuit.Activity.AddText;
import com.evrorex.traditionalwomendressessuit.Activity.PreviewActivity;
import com.evrorex.traditionalwomendressessuit.Utility.AppDataStore;
import com.evrorex.traditionalwomendressessuit.Utility.StickerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class EditorTest extends AppTest {

    /**
     * Turns a drawable resource into the single colour colorOf gives for it, so a picked dress or
     * background can be checked against the ImageView that shows it.
     */
    private static int color(Activity activity, int drawable) {
        return colorOf(ContextCompat.getDrawable(activity, drawable));
    }

    @Test
    public void pickersOpenOneAtATimeAndPicksChangeDressAndBackground() throws Exception {
        PreviewActivity editor = toEditor();
        tap(editor.findViewById(R.id.action_dresses));
        assertEquals(View.VISIBLE, PreviewActivity.sareeRecycler.getVisibility());
        // Opening the backgrounds list while the dresses list is open must close the dresses list,
        // so at most one picker is visible at a time.
        tap(editor.findViewById(R.id.action_bgs));
        assertEquals(View.GONE, PreviewActivity.sareeRecycler.getVisibility());
        assertEquals(View.VISIBLE, PreviewActivity.backgroundRecycler.getVisibility());
        // A second tap on the same action toggles its list shut.
        tap(editor.findViewById(R.id.action_bgs));
        assertEquals(View.GONE, PreviewActivity.backgroundRecycler.getVisibility());

        tap(editor.findViewById(R.id.action_dresses));
        // Adapter positions start at 0, so position 4 is the fifth dress, saree5, and position 3
        // below is background4. Picking an item also hides the list.
        tapItem(PreviewActivity.sareeRecycler, 4);
        assertEquals(View.GONE, PreviewActivity.sareeRecycler.getVisibility());
        int saree5 = color(editor, R.drawable.saree5);
        assertEquals(saree5, shownColor((ImageView) editor.findViewById(R.id.dress_image), saree5));

        tap(editor.findViewById(R.id.action_bgs));
        tapItem(PreviewActivity.backgroundRecycler, 3);
        int background4 = color(editor, R.drawable.background4);
        assertEquals(background4, shownColor((ImageView) editor.findViewById(R.id.bg_image), background4));
    }

    @Test
    public void stickerMovesLosesHandlesOnCanvasTouchAndGoesByItsRemoveHandle() throws Exception {
        PreviewActivity editor = toEditor();
        ViewGroup canvas = editor.findViewById(R.id.save_block_layout);
        tap(editor.findViewById(R.id.action_stickers));
        tapItem(PreviewActivity.stickerRecycler, 2);
        // A picked sticker is appended to the canvas, so it is the last child.
        StickerView sticker = (StickerView) canvas.getChildAt(canvas.getChildCount() - 1);
        // Child 1 of a StickerView is its remove handle and child 2 its resize handle, as the
        // assertions below rely on.
        View remove = sticker.getChildAt(1);
        assertEquals(View.VISIBLE, remove.getVisibility());

        float x = sticker.getX(), y = sticker.getY();
        // A drag from (60,60) to (90,100) is a finger delta of (30,40), and the sticker's position
        // must move by exactly that delta.
        drag(sticker, 60, 60, 90, 100);
        assertEquals(x + 30, sticker.getX(), 0.01);
        assertEquals(y + 40, sticker.getY(), 0.01);

        View resize = sticker.getChildAt(2);
        int width = sticker.getLayoutParams().width, height = sticker.getLayoutParams().height;
        // Dragging the resize handle by (20,10) must grow the sticker's layout width by 20 and its
        // height by 10.
        drag(resize, 10, 10, 30, 20);
        assertEquals(width + 20, sticker.getLayoutParams().width);
        assertEquals(height + 10, sticker.getLayoutParams().height);

        // A zero-length drag is a plain touch. Touching a corner of the canvas away from the
        // sticker hides the sticker's handles.
        drag(canvas, canvas.getWidth() - 5, canvas.getHeight() - 5, canvas.getWidth() - 5, canvas.getHeight() - 5);
        assertEquals(View.GONE, remove.getVisibility());
        // Touching the sticker itself brings its handles back.
        drag(sticker, 60, 60, 60, 60);
        assertEquals(View.VISIBLE, remove.getVisibility());
        tap(remove);
        // An index of -1 means the sticker has left the canvas.
        assertEquals(-1, canvas.indexOfChild(sticker));
    }

    /** Types a text in AddText, picks red and serif, and hands AddText's result to the editor. */
    private static void addText(PreviewActivity editor, String text) throws Exception {
        tap(editor.findViewById(R.id.action_text));
        // The text action starts AddText for a result. The request Intent is kept so the result
        // can be routed back to the editor against it.
        Intent request = shadowOf(editor).getNextStartedActivity();
        AddText addText = start(request);
        ((EditText) addText.findViewById(R.id.text_input)).setText(text);
        ((Spinner) addText.findViewById(R.id.text_color)).setSelection(2);
        ((Spinner) addText.findViewById(R.id.text_font)).setSelection(1);
        // Spinner position 2 is red and position 1 is serif, as the test below asserts. Done must
        // finish AddText with RESULT_OK.
        shadowOf(addText).clickMenuItem(R.id.done);
        assertEquals(Activity.RESULT_OK, shadowOf(addText).getResultCode());
        // Robolectric does not pass a result from one activity to another by itself, so the editor
        // is given AddText's result by hand.
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, shadowOf(addText).getResultIntent());
    }

    @Test
    public void textLandsAsStickerInColourPickedAndEmptyTextAddsNone() throws Exception {
        PreviewActivity editor = toEditor();
        ViewGroup canvas = editor.findViewById(R.id.save_block_layout);
        int children = canvas.getChildCount();
        addText(editor, "Hello");
        assertEquals(children + 1, canvas.getChildCount());
        assertTrue(canvas.getChildAt(children) instanceof StickerView);
        // The chosen colour and font are kept as static state in AppDataStore, which is where the
        // test checks them.
        assertEquals(Color.RED, AppDataStore.textColor);
        assertEquals(Typeface.create("serif", Typeface.NORMAL), AppDataStore.textTypeface);

        // An empty text still goes through Done, but it must not add a child to the canvas.
        addText(editor, "");
        assertEquals(children + 1, canvas.getChildCount());

        tap(editor.findViewById(R.id.action_text));
        AddText cancelled = start(shadowOf(editor).getNextStartedActivity());
        // Leaving AddText with back must report RESULT_CANCELED.
        cancelled.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
    }

    @Test
    public void cutOutMovesWhenDragged() throws Exception {
        PreviewActivity editor = toEditor();
        View cutOut = editor.findViewById(R.id.crop_imageView);
        float x = cutOut.getX(), y = cutOut.getY();
        // A drag from (10,10) to (35,50) must move the cut-out by (25,40).
        drag(cutOut, 10, 10, 35, 50);
        assertEquals(x + 25, cutOut.getX(), 0.01);
        assertEquals(y + 40, cutOut.getY(), 0.01);
    }

    @Test
    public void backAsksToConfirmNoStaysYesCloses() throws Exception {
        PreviewActivity editor = toEditor();
        editor.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the confirm dialog is the "no" choice. idle() runs the posted work, after
        // which the dialog must be closed and the editor still open.
        dialog.getListView().performItemClick(null, 1, 1);
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(editor.isFinishing());

        editor.onBackPressed();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 is the "yes" choice, which must finish the editor.
        dialog.getListView().performItemClick(null, 0, 0);
        idle();
        assertTrue(editor.isFinishing());
    }
}
