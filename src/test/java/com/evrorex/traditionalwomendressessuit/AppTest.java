/*
 * Base for the app's Robolectric tests, run with native graphics so bitmaps, JPEG and PNG coding
 * and drawing give real pixels. Each test gets a media content provider registered before it and
 * Glide torn down after it. The helpers move through the app one step at a time. start and launch
 * build an activity through setup, and next idles the main looper and starts whatever the previous
 * activity last asked for. tap, tapItem and drag deliver input and then idle, so every helper
 * returns with queued work done.
 */
package com.evrorex.traditionalwomendressessuit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evrorex.traditionalwomendressessuit.Activity.PhotoSelectionActivity;
import com.evrorex.traditionalwomendressessuit.Activity.PreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.OutputStream;

import host.MediaStoreProvider;

/** Walks the app from its start the way a user does, with the stand-ins from stubs/ registered. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    @Before
    public void registerMediaStore() {
        // Registers MediaStoreProvider under the "media" authority that MediaStore content Uris
        // use, so gallery inserts and crop-history writes reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    @After
    public void stopGlide() {
        // Glide keeps a process-wide singleton, and tearing it down stops requests and caches from
        // one test reaching the next.
        Glide.tearDown();
    }

    /** The manifest's LAUNCHER activity, started by the launcher intent. */
    public static Activity launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(launcher);
    }

    /** Starts the activity an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws Exception {
        // The class is looked up by the component's name, so any explicit intent works. An intent
        // without a component throws NullPointerException here.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs the activity through create, start, resume and visible, so the returned
        // activity is laid out on screen.
        return (T) Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity that `from` started last. */
    public static <T extends Activity> T next(Activity from) throws Exception {
        // Idling first lets posted work, such as a start that follows a dismissed ad, happen
        // before the started intent is taken. getNextStartedActivity also removes that intent, so
        // a second call returns the one after it, or null.
        idle();
        return start(shadowOf(from).getNextStartedActivity());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tap(View view) {
        view.performClick();
        idle();
    }

    /** A tap on the list's item at position. */
    public static void tapItem(RecyclerView list, int position) {
        // Scrolling and then measuring and laying out at the list's current size binds a holder
        // for that position. Without this pass, findViewHolderForAdapterPosition can return null
        // for an item that was off screen.
        list.scrollToPosition(position);
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** A finger put down at (x1, y1), dragged to (x2, y2) and lifted. */
    public static void drag(View view, float x1, float y1, float x2, float y2) {
        long now = SystemClock.uptimeMillis();
        // All three events share one down time and meta state 0, so the view sees them as one
        // gesture. The event times step 10 ms apart.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x2, y2, 0));
        idle();
    }

    /** A JPEG of the given size put into the MediaStore, as a gallery holds it. */
    public static Uri galleryImage(int width, int height) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "picked");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        // The content resolver sends this insert to the provider registered for media.
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A solid colour lets shownColor recognise the picture later.
        photo.eraseColor(Color.GREEN);
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(uri)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return uri;
    }

    /** Start, the suits grid, the suit at position, photo selection. */
    public static PhotoSelectionActivity toPhotoSelection(int position) throws Exception {
        Activity start = launch();
        tap(start.findViewById(R.id.suits_button));
        Activity suits = next(start);
        tapItem((RecyclerView) suits.findViewById(R.id.recycler_view), position);
        return next(suits);
    }

    public static PreviewActivity toEditor() throws Exception {
        return toEditor(toPhotoSelection(0));
    }

    /** From photo selection through Gallery and the crop screen, with nothing marked, into the editor. */
    public static PreviewActivity toEditor(PhotoSelectionActivity selection) throws Exception {
        // Every walk uses the same 200 by 100 picture, so with nothing marked the editor always
        // gets a 200 by 100 cut-out.
        Uri picked = galleryImage(200, 100);
        tap(selection.findViewById(R.id.gallery_block));
        shadowOf(selection).receiveResult(shadowOf(selection).getNextStartedActivity(),
                Activity.RESULT_OK, new Intent().setData(picked));
        Activity crop = next(selection);
        shadowOf(crop).clickMenuItem(R.id.done);
        return next(crop);
    }

    /** The colour at the middle of the lower part of what the view shows, once Glide has loaded it. */
    public static int shownColor(ImageView view, int expected) throws Exception {
        int color = 0;
        // Polls up to 100 times at 20 ms, about two seconds, because Glide decodes off the main
        // thread. It returns the last colour read, which the caller compares with expected.
        for (int i = 0; i < 100 && color != expected; i++) {
            Thread.sleep(20);
            idle();
            color = colorOf(view.getDrawable());
        }
        return color;
    }

    public static int colorOf(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        // Reads the pixel at the horizontal middle, 90% of the way down. For a 200 by 100 drawable
        // that is (100, 90).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() * 9 / 10);
    }
}
