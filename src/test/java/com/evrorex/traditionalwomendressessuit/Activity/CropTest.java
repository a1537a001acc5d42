/*
 * Drives CropActivity with real bitmaps. The gallery test cancels a pick first, then picks a 200
 * by 100 image, makes two drags over it and checks that only the last mark is cut. The camera test
 * registers a capture activity so the capture intent resolves, writes a 90 by 120 JPEG where the
 * selection screen expects it, and checks that the crop screen decodes it from the path extra. The
 * last test shows that an unreadable path closes the screen with a toast.
 */
package com.evrorex.traditionalwomendressessuit.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.evrorex.traditionalwomendressessuit.AppTest;
import com.evrorex.traditionalwomendressessuit.R;
import com.evrorex.traditionalwomendressessuit.Utility.AppDataStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

public class CropTest extends AppTest {

    @Test
    public void galleryPhotoCroppedToMarkedRectangleReachesEditor() throws Exception {
        PhotoSelectionActivity selection = toPhotoSelection(0);
        tap(selection.findViewById(R.id.gallery_block));
        Intent pick = shadowOf(selection).getNextStartedActivity();
        // A cancelled pick has to leave the selection screen open and start nothing.
        shadowOf(selection).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertFalse(selection.isFinishing());
        assertNull(shadowOf(selection).getNextStartedActivity());

        shadowOf(selection).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(galleryImage(200, 100)));
        CropActivity crop = next(selection);
        ImageView photo = crop.findViewById(R.id.crop_photo);
        // fitCenter: the photo is scaled by the smaller ratio and centred in the view.
        float scale = Math.min(photo.getWidth() / 200f, photo.getHeight() / 100f);
        float left = (photo.getWidth() - 200 * scale) / 2, top = (photo.getHeight() - 100 * scale) / 2;
        // The first drag marks 0,0 to 50,50 in bitmap pixels and is replaced by the second.
        drag(photo, left, top, left + 50 * scale, top + 50 * scale);
        // This drag runs from bottom right to top left. After the inverse matrix it gives 20,10 to
        // 120,60, which is the 100 by 50 cut-out asserted below.
        drag(photo, left + 120 * scale, top + 60 * scale, left + 20 * scale, top + 10 * scale);
        shadowOf(crop).clickMenuItem(R.id.done);
        assertTrue(crop.isFinishing());

        PreviewActivity editor = next(crop);
        // The drawable's bitmap is expected to have the cut-out's pixel size.
        Bitmap cutOut = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.crop_imageView)).getDrawable()).getBitmap();
        assertEquals(100, cutOut.getWidth());
        assertEquals(50, cutOut.getHeight());
    }

    @Test
    public void cameraPhotoReachesCropScreen() throws Exception {
        ComponentName camera = new ComponentName("camera.app", "camera.app.Capture");
        // Registering a component with an ACTION_IMAGE_CAPTURE filter gives the capture intent a
        // target to resolve to in the package manager.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capturing.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capturing);
        PhotoSelectionActivity selection = toPhotoSelection(0);
        tap(selection.findViewById(R.id.camera_block));
        Intent capture = shadowOf(selection).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        Bitmap shot = Bitmap.createBitmap(90, 120, Bitmap.Config.ARGB_8888);
        // The JPEG is written to the selection screen's photoFile before the result is delivered,
        // as a camera app writing to a given output would.
        try (FileOutputStream out = new FileOutputStream(PhotoSelectionActivity.photoFile)) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data intent, so the crop screen can get the photo only through the
        // path taken from photoFile.
        shadowOf(selection).receiveResult(capture, Activity.RESULT_OK, null);
        CropActivity crop = next(selection);
        assertEquals(PhotoSelectionActivity.photoFile.getAbsolutePath(), crop.getIntent().getStringExtra("path"));
        assertEquals(90, crop.photo.getWidth());
        assertEquals(120, crop.photo.getHeight());
    }

    @Test
    public void undecodablePhotoClosesCropScreen() throws Exception {
        // selectedBitmap is cleared as well, so neither source can give a photo.
        AppDataStore.selectedBitmap = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class).putExtra("path", "/no/such/photo.jpg");
        CropActivity crop = start(intent);
        assertTrue(crop.isFinishing());
        assertEquals("This photo can't be opened", ShadowToast.getTextOfLatestToast());
    }
}
