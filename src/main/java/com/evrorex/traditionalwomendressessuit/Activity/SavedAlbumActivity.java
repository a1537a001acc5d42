/*
 * Shows a grid of the photos the app has saved, and reloads the list each time the activity
 * resumes. On Android 10 and up the list comes from a MediaStore query limited to one bucket name.
 * On older versions it comes from listing a folder under the public Downloads directory. Either
 * list is handed to PhotoAdapter, which loads each cell with Glide by content URI or by file path,
 * matching how the items were built. Tapping a cell stores that item's path and URI in static
 * AppDataStore fields and then opens ShareActivity. A banner ad is added in onCreate only when
 * AppDataStore.shouldShowAds allows it.
 */
package com.evrorex.traditionalwomendressessuit.Activity;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.traditionalwomendressessuit.R;
import com.evrorex.traditionalwomendressessuit.Utility.AppDataStore;
import com.evrorex.traditionalwomendressessuit.model.SavedPhoto;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SavedAlbumActivity extends AppCompatActivity {
    /**
     * Screen size in pixels, captured once in onCreate and passed to every PhotoAdapter so it can
     * size its cells.
     */
    int screenWidth;
    int screenHeight;
    private RecyclerView recyclerView;
    private TextView emptyView;
    /**
     * adView and adContainer are assigned only when shouldShowAds is true in onCreate.
     * loadBannerAd reads adView, so it must run after that assignment.
     */
    AdView adView;
    FrameLayout adContainer;

    /**
     * Converts the screen width from pixels to density-independent units, which the adaptive
     * banner API expects, and truncates the result. For example, 1080 px at density 2.75 gives
     * 392.7, which is cast to 392.
     */
    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Queries MediaStore for images and wraps each row's content URI in a SavedPhoto. It returns
     * an empty list, never null, when the cursor is null or has no rows. onResume calls it only on
     * Android 10 and up.
     */
    private List<SavedPhoto> loadFromMediaStore() {

            final List<SavedPhoto> saveditems = new ArrayList<>();
               Uri uri ;
                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
    //Android 10

                    uri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
                }else {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }

                String[] projection = new String[]{
                        MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.SIZE
                };

                // Only images in the app's save folder (Android 10 and up).
                String selection = "";
                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){

                    // The single "?" placeholder is filled by the selection argument passed to
                    // query below, the save_files_location string, which is compared with each
                    // image's bucket display name.
                    selection = MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " =? ";
                }else {
                    selection = null;
               }

                // Sorted by display name, descending.
                String sortOrder = MediaStore.Images.Media.DISPLAY_NAME +" DESC";

                Cursor cursor = getApplicationContext().getContentResolver().query(
                        uri,
                        projection,
                        selection,
                        new String[]{getString(R.string.save_files_location)},
                        sortOrder
                );
                // moveToFirst both checks for at least one row and positions the cursor, so the
                // do-while below handles the first row before it advances.
                if (cursor != null && cursor.moveToFirst()) {
                    Log.d("continue","not null");

                    // Column indices are looked up once, outside the loop. getColumnIndexOrThrow
                    // throws IllegalArgumentException if a projected column is missing.
                    int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                    int nameColumn =
                            cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
                    int sizeColumn =
                            cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
                    do {
                        long id = cursor.getLong(idColumn);
                        String name = cursor.getString(nameColumn);
                        int size = cursor.getInt(sizeColumn);
                       // Each item's URI is the images collection URI with the row id appended,
                       // and Glide later loads the image from this URI.
                       Uri contentUri = ContentUris.withAppendedId(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                id
                        );
                        Log.d("continue","path-->"+contentUri);


                        saveditems.add(new SavedPhoto(contentUri));

                    } while (cursor.moveToNext());
                    // The cursor is closed on both branches, whether or not any rows were found.
                    cursor.close();

                    return saveditems;
                }
                else {
                    Log.d("continue","null return");
                    if (cursor != null) {
                        cursor.close();
                    }

                    return saveditems;
                }


    }
    /**
     * Lists the files in Downloads/<app_name>/<save_files_location> and wraps each absolute path
     * in a SavedPhoto, creating missing directories along the way. A freshly created folder gives
     * an empty list. listFiles returning null, for a non-directory or an I/O error, also gives an
     * empty list.
     */
    private List<SavedPhoto> loadFromFolder() {
        File dest = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
        dest = new File(dest, getString(R.string.app_name));
        if (!dest.exists())
            dest.mkdirs();
        File albumPath = new File(dest, getString(R.string.save_files_location));
        Log.e("albumPath", albumPath.getAbsolutePath() + ",,,,,");
        List<SavedPhoto> saveditems = new ArrayList<>();

        if (albumPath.exists()) {
            File[] fileArray = albumPath.listFiles();
            if (fileArray == null) {
                Log.e("nothing empty", "empty");
            } else {
                Log.e("nothing empty", "empty" + fileArray.length);
                // newest files last on disk, so walk backwards
                for (int i = fileArray.length-1; i >=0 ; i--) {
                    // Walking the index backwards reverses the order that listFiles returned.
                    saveditems.add(new SavedPhoto(fileArray[i].getAbsolutePath()));
                    Log.e("file", "--" + fileArray[i].getAbsolutePath());
                }
            }
        } else {
            albumPath.mkdir();
        }

        return saveditems;
    }
    /**
     * Builds a plain request and sizes the banner to the current width before loading, because the
     * ad size must be set before loadAd.
     */
    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        AdSize adSize = createAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_savedalbum);

        getSupportActionBar().setTitle("Saved Photos");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;


        recyclerView = findViewById(R.id.recycler_view);
        emptyView = findViewById(R.id.tv_no_files);

        // The banner view is built in code and added to the adView FrameLayout only when ads are
        // enabled. Otherwise adView stays null and loadBannerAd is never called.
        if(AppDataStore.shouldShowAds(this)) {
            adContainer = findViewById(R.id.adView);
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.admob_Banner_id));
            adContainer.addView(adView);

            loadBannerAd();

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    /**
     * Handle option item selections
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow enabled in onCreate is handled by finishing, which returns to whichever
        // activity is below this one.
        if (item.getItemId() == android.R.id.home) {

            finish();
            return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Rebuilds the list every time the activity comes to the foreground, so photos saved or
     * removed elsewhere appear on return. A new PhotoAdapter replaces the old one. With no items,
     * the adapter is cleared and the tv_no_files view is shown instead.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            List<SavedPhoto> saveditems=loadFromMediaStore();
            if (saveditems != null && !saveditems.isEmpty()) {
                recyclerView.setAdapter(new PhotoAdapter(SavedAlbumActivity.this, saveditems, screenWidth, screenHeight));
                emptyView.setVisibility(View.GONE);


            }
            else {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setAdapter(null);

            }

        }
        else {

//Android 9
            List<SavedPhoto> saveditems=loadFromFolder();
            if (saveditems != null && !saveditems.isEmpty()) {
                recyclerView.setAdapter(new PhotoAdapter(SavedAlbumActivity.this, saveditems, screenWidth, screenHeight));
                emptyView.setVisibility(View.GONE);


            }
            else {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setAdapter(null);

            }
        }


    }
    /**
     * Binds SavedPhoto items to grid cells. width and height are the activity's screen size in
     * pixels and are used only to size each cell.
     */
    public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoHolder> {


        private Context context;
        private List<SavedPhoto> items;

        private int width;
        private int height;

        public PhotoAdapter(Context context, List<SavedPhoto> items, int width, int height) {
            this.items = items;
            this.context = context;
            this.width = width;
            this.height = height;
        }

        @Override
        public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment1item_view, null);

            return new PhotoHolder(v);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(PhotoHolder holder, int position) {
            RequestBuilder<Drawable> glideRequest;
            // This API check must agree with the one in onResume: items from the MediaStore branch
            // are loaded by URI, and items from the folder branch are loaded by path.
            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                //Android 10
                glideRequest = Glide.with(getApplicationContext()).load(items.get(position).getUri());
            }else {
                //Android 9
               glideRequest = Glide.with(getApplicationContext()).load(items.get(position).getPath());
            }


            // The launcher icon is shown while the image loads and if it fails to load.
            glideRequest.placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(holder.photoView);
        }

        public class PhotoHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener {


            public ImageView photoView;
            public RelativeLayout innerLayout;

            public PhotoHolder(View itemView) {
                super(itemView);

                itemView.setOnClickListener(this);
                innerLayout = itemView.findViewById(R.id.inner_lay);
                // Each cell gets half the screen width and height/3 + height/8 of the screen
                // height. On a 1080x1920 screen that is 540 by 640+240 = 880 px. These values are
                // set once, when the holder is created, not on each bind.
                innerLayout.getLayoutParams().width = width / 2;
                innerLayout.getLayoutParams().height = height/ 3+height/8;

                photoView = itemView.findViewById(R.id.country_photo);
            }

            @Override
            public void onClick(View v) {
                // Both fields are copied from the tapped item so ShareActivity can read whichever
                // one the item holds. getAdapterPosition gives this holder's current position at
                // click time.
                AppDataStore.savedFilePath=items.get(getAdapterPosition()).getPath();
                AppDataStore.savedUri=items.get(getAdapterPosition()).getUri();

               Intent intent=new Intent(SavedAlbumActivity.this,ShareActivity.class);
                startActivity(intent);
            }
        }
    }
}
