/*
 * Turns one photo into a cut-out for the editor. onCreate picks the source, trying the camera file
 * path first and the gallery bitmap otherwise, and closes at once when neither gives a bitmap.
 * onTouch keeps startX, startY and marked up to date and moves the outline view over the marked
 * area. Done maps that area from view pixels to bitmap pixels, cuts it out and writes it to public
 * Downloads. It then starts PreviewActivity and finishes. Done reads photo without a check,
 * because the screen stays open only when onCreate found one.
 */
package com.evrorex.traditionalwomendressessuit.Activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evrorex.traditionalwomendressessuit.R;
import com.evrorex.traditionalwomendressessuit.Utility.AppDataStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The crop screen. It shows the camera photo (the "path" extra) or the gallery photo
 * (AppDataStore.selectedBitmap); the user drags a finger across it to mark the part to keep. Done
 * hands that part to the editor in AppDataStore.cropBitmap and keeps a copy in the crop history.
 */
public class CropActivity extends AppCompatActivity implements View.OnTouchListener {
    /**
     * The bitmap being cut. It is non-null whenever the screen stays open past onCreate.
     */
    Bitmap photo;
    ImageView photoView;
    View frameView;
    /**
     * Where the current finger went down, in the image view's own coordinates. This point is one
     * corner of the marked rectangle.
     */
    float startX, startY;
    // The marked rectangle in view coordinates, null until the user drags.
    RectF marked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        getSupportActionBar().setTitle("Crop Photo");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String path = getIntent().getStringExtra("path");
        // The path extra wins even when selectedBitmap is also set. decodeFile gives null for a
        // missing or undecodable file, and the next check catches that.
        photo = path != null ? BitmapFactory.decodeFile(path) : AppDataStore.selectedBitmap;
        if (photo == null) {
            // finish does not end onCreate by itself, so the return skips the view set-up for a
            // screen that is already closing.
            Toast.makeText(this, "This photo can't be opened", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        photoView = findViewById(R.id.crop_photo);
        photoView.setImageBitmap(photo);
        // The listener is set only once a photo is known. It consumes every event, so each drag
        // starts again from its own ACTION_DOWN.
        photoView.setOnTouchListener(this);
        frameView = findViewById(R.id.crop_frame);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // ACTION_UP is not handled, so marked keeps the last move's rectangle and lifting the
        // finger ends the selection. A new down moves only the anchor, and the old rectangle stays
        // until the new drag's first move.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startX = event.getX();
            startY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Min and max order the corners, so a drag up or to the left still gives a positive
            // width and height. Example: down at (120, 60) and a move to (20, 10) give left 20,
            // top 10, right 120, bottom 60.
            marked = new RectF(Math.min(startX, event.getX()), Math.min(startY, event.getY()),
                    Math.max(startX, event.getX()), Math.max(startY, event.getY()));
            // The outline is sized through its layout params, with the fractions cut off by the
            // int casts, and placed with setX and setY relative to its parent.
            ViewGroup.LayoutParams params = frameView.getLayoutParams();
            params.width = (int) marked.width();
            params.height = (int) marked.height();
            frameView.setLayoutParams(params);
            frameView.setX(marked.left);
            frameView.setY(marked.top);
            frameView.setVisibility(View.VISIBLE);
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.preview_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.done) {
            // When nothing is marked, or the mark misses the bitmap, the whole photo is kept.
            Rect cut = new Rect(0, 0, photo.getWidth(), photo.getHeight());
            if (marked != null) {
                // From view to bitmap coordinates, through the inverse of the image's matrix.
                Matrix toBitmap = new Matrix();
                // The image matrix is the scale and offset the view draws the bitmap with, so its
                // inverse turns touch points into bitmap pixels. Example: a 200 by 100 bitmap
                // drawn at scale 2 with offset (ox, oy) and marked from (ox+40, oy+20) to (ox+240,
                // oy+120) maps to 20,10 to 120,60.
                photoView.getImageMatrix().invert(toBitmap);
                RectF area = new RectF(marked);
                toBitmap.mapRect(area);
                Rect rounded = new Rect();
                // round snaps each edge to the nearest whole pixel.
                area.round(rounded);
                // intersect clips the rounded rectangle to the bitmap and returns false when they
                // don't overlap. A mark that clips to zero width or height is also ignored,
                // because createBitmap needs a positive size.
                if (rounded.intersect(cut) && !rounded.isEmpty()) {
                    cut = rounded;
                }
            }
            // The size of the result is that of cut, for instance 100 by 50 for the mark traced
            // above. It is stored before saving, so the editor gets it even if writing the history
            // file fails.
            AppDataStore.cropBitmap = Bitmap.createBitmap(photo, cut.left, cut.top, cut.width(), cut.height());
            saveToHistory(AppDataStore.cropBitmap);
            // The editor opens over the screen that started this one, and finish takes the crop
            // screen off the back stack.
            startActivity(new Intent(this, PreviewActivity.class));
            finish();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps the cut-out as a PNG in Downloads/<app_name>/<crop_files_location>, where the editor's
     * History panel lists it: through MediaStore from Android 10, as a file before.
     */
    private void saveToHistory(Bitmap cutOut) {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // Both parts of the folder come from string resources, so changing either one moves where
        // new history files go.
        String folder = getString(R.string.app_name) + "/" + getString(R.string.crop_files_location);
        try {
            OutputStream outputStream;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, timeStamp);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                // On Android 10 and up the MediaStore creates the folders named in RELATIVE_PATH.
                // The file is named by the display name, with the PNG MIME type.
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/" + folder + "/");
                Uri uri = getContentResolver().insert(MediaStore.Files.getContentUri("external"), contentValues);
                outputStream = getContentResolver().openOutputStream(uri);
            } else {
                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), folder);
                // mkdirs returns false when the folder already exists, and that is not treated as
                // an error. A real failure shows up when the stream opens.
                dir.mkdirs();
                outputStream = new FileOutputStream(new File(dir, timeStamp + ".png"));
            }
            // PNG is lossless, so the quality argument of 100 makes no difference.
            cutOut.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.close();
        } catch (IOException e) {
            // A failed write is only logged. The cut-out is already in AppDataStore.cropBitmap,
            // and Done goes on to start the editor.
            Log.e("error", "crop history: " + e);
        }
    }
}
