/*
 * Lets the user take a photo with the camera or pick one from the gallery, shows the chosen dress
 * image above those options, and passes the photo to CropActivity. onCreate sizes the layout from
 * the screen, loads the dress preview and, when allowed, a banner ad, and fixes the camera target
 * file. onClick starts the camera or gallery for a result. onActivityResult turns what comes back
 * into a "path" extra or a decoded bitmap in AppDataStore.selectedBitmap, starts CropActivity and
 * finishes this screen. photoUri is set in onCreate and must exist before a camera tap, since
 * onClick reads it.
 */
package com.evrorex.traditionalwomendressessuit.Activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.evrorex.traditionalwomendressessuit.R;
import com.evrorex.traditionalwomendressessuit.Utility.AppDataStore;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;

public class PhotoSelectionActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The two request codes tell the results apart in onActivityResult, so they must differ.
     */
    int cameraRequestCode = 121;
    int galleryRequestCode = 212;
    public static Activity currentActivity;
    Uri photoUri;
    /**
     * Set in onCreate to frame.jpg in the app's "Camera Folder" external files directory; the
     * camera writes its capture there.
     */
    public static File photoFile;

    int screenWidth, screenHeight;

    RelativeLayout topLayout, frameImageBlock;

    ImageView frameImage;

    RelativeLayout cameraBlock;
    RelativeLayout galleryBlock;

    AdView bannerAd;


    /**
     * The adaptive banner takes its width in dp: pixel width divided by density, truncated, e.g.
     * 1080 px at density 2.75 gives 392.7, so 392.
     */
    private AdSize createAdSize()
    {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize
                .getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    private void loadBannerAd()
    {
        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize = createAdSize();
        // The size is set before loadAd, as an AdView needs a size before it can load.
        bannerAd.setAdSize(adSize);

        bannerAd.loadAd(adRequest);
    }

    FrameLayout adContainer;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The camera wrote straight to photoFile through EXTRA_OUTPUT, so data is not read; only
        // the resolved file path goes to CropActivity as "path".
        if (requestCode == cameraRequestCode && resultCode == RESULT_OK)
        {
            String realPath = AppDataStore.getPathFromUri(PhotoSelectionActivity.this, photoUri);

            Intent cropIntent = new Intent(getApplicationContext(), CropActivity.class);
            cropIntent.putExtra("path", realPath);

            startActivity(cropIntent);
        }
        else if (requestCode == galleryRequestCode && resultCode == RESULT_OK)
        {
            Uri uri = data.getData();

            // Only API 29 exactly decodes through a file descriptor on the returned URI; every
            // other level resolves a filesystem path and decodes from that.
            if(Build.VERSION.SDK_INT == Build.VERSION_CODES.Q)
            {
                final String[] imageColumns = {
                        MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                        MediaStore.Images.ImageColumns.DATE_TAKEN,
                        MediaStore.Images.ImageColumns.MIME_TYPE,
                        MediaStore.Images.ImageColumns.DISPLAY_NAME
                };

                Cursor imageCursor = getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageColumns,
                        null, null, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");

                // The query only checks that at least one image exists. If none does, or the
                // query fails, selectedBitmap keeps its previous value, yet CropActivity still starts.
                if (imageCursor != null && imageCursor.moveToFirst())
                {
                    // try-with-resources closes the descriptor after decoding; on IOException the
                    // error is only logged and selectedBitmap is left unchanged.
                    try (ParcelFileDescriptor parcelFileDescriptor =
                                 getContentResolver().openFileDescriptor(uri, "r"))
                    {
                        if (parcelFileDescriptor != null) {
                            FileDescriptor fd = parcelFileDescriptor.getFileDescriptor();
                            AppDataStore.selectedBitmap = BitmapFactory.decodeFileDescriptor(fd);
                        }
                    } catch (IOException e) {
                        Log.e("Error", e.toString());
                    }
                }
                if (imageCursor != null) {
                    imageCursor.close();
                }

                // The bitmap reaches CropActivity through AppDataStore.selectedBitmap, not through
                // an intent extra.
                startActivity(new Intent(PhotoSelectionActivity.this, CropActivity.class));
            }
            else
            {
                String filename = AppDataStore.getPathFromUri(PhotoSelectionActivity.this, uri);
                // BitmapFactory.decodeFile returns null when the path cannot be decoded, so
                // selectedBitmap can be null here.
                AppDataStore.selectedBitmap=BitmapFactory.decodeFile(filename);
                startActivity(new Intent(PhotoSelectionActivity.this, CropActivity.class));
            }
        }
        else
        {
            // Cancelled results and other request codes return early, so this screen stays open
            // for another try.
            return;
        }
        // Reached only after one of the two success branches; finishing removes this screen from
        // the back stack behind CropActivity.
        PhotoSelectionActivity.this.finish();
    }

    @Override
    public void onClick(View v)
    {
        if (v == cameraBlock)
        {
            Intent takePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri outputUri;

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            {
                outputUri = photoUri;
            }
            else
            {
                // photoUri was built from photoFile, so this path points back to the same
                // frame.jpg.
                File outputFile = new File(photoUri.getPath());
                outputUri = FileProvider.getUriForFile(PhotoSelectionActivity.this, getPackageName() + ".provider", outputFile);
            }

            takePhoto.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            // Grants the app that handles the intent read access to the passed URI.
            takePhoto.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // If no app can handle image capture, the tap does nothing.
            if (takePhoto.resolveActivity(getPackageManager()) != null)
            {
                startActivityForResult(takePhoto, cameraRequestCode);
            }
        }

        if (v == galleryBlock)
        {
            // ACTION_PICK on the external images collection returns the chosen image's content URI
            // in the result's data.
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), galleryRequestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoselection);

        // Static reference so other screens can reach this activity while it is open.
        currentActivity = this;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Add Photo");
        getSupportActionBar().setElevation(0f);

        // Layout sizes come from screen pixels: the top area is full width by half height, the
        // frame block half by half, e.g. 1080x2160 gives 1080x1080 and 540x1080.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // When ads are off, bannerAd stays null and loadBannerAd is never called.
        if (AppDataStore.shouldShowAds(PhotoSelectionActivity.this)) {

            adContainer = findViewById(R.id.adView);
            bannerAd = new AdView(this);
            bannerAd.setAdUnitId(getString(R.string.admob_Banner_id));
            adContainer.addView(bannerAd);

            loadBannerAd();
        }


        topLayout = findViewById(R.id.top_lay);
        topLayout.getLayoutParams().width = screenWidth;
        topLayout.getLayoutParams().height = screenHeight/2;

        frameImageBlock = findViewById(R.id.frame_image_block);
        frameImageBlock.getLayoutParams().width = screenWidth/2;
        frameImageBlock.getLayoutParams().height = screenHeight/2;

        frameImage = findViewById(R.id.frame_image);
        // selectedDress must be a valid index into dressIds, or this throws.
        Glide.with(getApplicationContext()).load(AppDataStore.dressIds[AppDataStore.selectedDress]).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(frameImage);

        cameraBlock = findViewById(R.id.camera_block);
        cameraBlock.setOnClickListener(this);

        galleryBlock = findViewById(R.id.gallery_block);
        galleryBlock.setOnClickListener(this);

        // Every onCreate points at the same frame.jpg, so a new capture overwrites the previous
        // one.
        File imagesFolder = getExternalFilesDir("Camera Folder");
        photoFile = new File(imagesFolder, "frame.jpg");
        photoUri = Uri.fromFile(photoFile);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // No menu items are inflated; returning true still lets the options menu be shown.
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The static reference is dropped so a closed screen is not kept alive.
        if (currentActivity == this)
        {
            currentActivity = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The Up arrow enabled in onCreate simply finishes this screen, like Back.
        if (item.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
