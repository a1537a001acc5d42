/*
 * Builds a composite image on one screen: a background, a dress image and a cropped bitmap are
 * stacked inside saveBlockLayout, and stickers, text and earlier saved images are added on top of
 * them as StickerView children. onCreate sizes the layout from the display metrics and sets up
 * four horizontal pickers for dresses, backgrounds, stickers and history. History is read through
 * MediaStore on Android Q and later, and from a Downloads folder on earlier versions. The toolbar
 * buttons use shared static flags so that at most one picker is open at a time, and hidePanels
 * closes them all. The Done menu item renders saveBlockLayout to a bitmap, writes it to storage,
 * records where it went in AppDataStore and opens ShareActivity.
 */
package com.evrorex.traditionalwomendressessuit.Activity;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.traditionalwomendressessuit.R;
import com.evrorex.traditionalwomendressessuit.Utility.AppDataStore;
import com.evrorex.traditionalwomendressessuit.Utility.CropTouchListener;
import com.evrorex.traditionalwomendressessuit.Utility.StickerView;
import com.evrorex.traditionalwomendressessuit.model.SareeItem;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One activity instance handles both the bottom action buttons (onClick) and touches on the
 * composition area (onTouch). The four adapters are inner classes, so they read the activity's
 * screen size, id arrays, image views and layoutIdCounter directly.
 */
public class PreviewActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Display size in pixels, set in onCreate. Every panel and cell size is a fraction of these
     * values. On a 1080x1920 screen, for example, the bottom bar is 240 px tall, the picker strip
     * is 1080x540 and sticker cells are 270 px square.
     */
    public static int screenWidth, screenHeight;
    Toolbar toolbar;
    TextView titleText;
    RelativeLayout bottomLayout, recyclerLayout, actionDresses,
            actionBgs, actionStickers, actionText,actionHistory;
    /**
     * Static so that the static hidePanels can reach it. It is the parent of every added
     * StickerView and is the view captured when the image is saved.
     */
    static RelativeLayout saveBlockLayout;

    ImageView dressImage, bgImage,cropImageView;

    /**
     * Static so that hidePanels can hide them. They are reassigned in each onCreate, so they
     * always point at the newest activity's views.
     */
    public static RecyclerView sareeRecycler, stickerRecycler, backgroundRecycler,historyRecycler;
    /**
     * Each flag records whether its picker is open, so a second tap on the same button closes it.
     * At most one flag is true after onClick runs.
     */
    static boolean dressesShown, backgroundsShown, stickersShown,historyShown;


    /**
     * Background drawables. The BackgroundAdapter position indexes this array directly, and entry
     * 0 is the background shown when the screen opens.
     */
    int[] backgroundIds = new int[]{R.drawable.background1, R.drawable.background2, R.drawable.background3,
            R.drawable.background4, R.drawable.background5, R.drawable.background6, R.drawable.background7, R.drawable.background8,
            R.drawable.background9, R.drawable.background10, R.drawable.background11, R.drawable.background12, R.drawable.background13,
            R.drawable.background14, R.drawable.background15, R.drawable.background16, R.drawable.background17, R.drawable.background18,
            R.drawable.background19, R.drawable.background20};



    /**
     * Sticker drawables. The StickerAdapter position indexes this array, both for the thumbnail
     * and for the full bitmap added on tap.
     */
    int[] stickerIds = new int[]{R.drawable.sticker_1, R.drawable.sticker_2, R.drawable.sticker_3, R.drawable.sticker_4, R.drawable.sticker_5, R.drawable.sticker_6,
            R.drawable.sticker_7, R.drawable.sticker_8, R.drawable.sticker_9, R.drawable.sticker_10, R.drawable.sticker_11, R.drawable.sticker_12,
            R.drawable.sticker_13, R.drawable.sticker_14, R.drawable.sticker_15, R.drawable.sticker_16, R.drawable.sticker_17, R.drawable.sticker_18,
            R.drawable.sticker_19, R.drawable.sticker_20, R.drawable.sticker_21, R.drawable.sticker_22, R.drawable.sticker_23, R.drawable.sticker_24,
            R.drawable.sticker_25, R.drawable.sticker_26, R.drawable.sticker_27, R.drawable.sticker_28, R.drawable.sticker_29, R.drawable.sticker_30,
            R.drawable.sticker_31, R.drawable.sticker_32, R.drawable.sticker_33, R.drawable.sticker_34, R.drawable.sticker_35, R.drawable.sticker_36,
            R.drawable.sticker_37, R.drawable.sticker_38, R.drawable.sticker_39, R.drawable.sticker_40, R.drawable.sticker_41, R.drawable.sticker_42,
            R.drawable.sticker_43, R.drawable.sticker_44, R.drawable.sticker_45, R.drawable.sticker_46, R.drawable.sticker_47, R.drawable.sticker_48,
            R.drawable.sticker_49, R.drawable.sticker_50, R.drawable.sticker_51, R.drawable.sticker_52, R.drawable.sticker_53, R.drawable.sticker_54,
            R.drawable.sticker_55, R.drawable.sticker_56, R.drawable.sticker_57, R.drawable.sticker_58, R.drawable.sticker_59};

    List<SareeItem> sarees;
    SareeAdapter sareeAdapter;
    BackgroundAdapter backgroundAdapter;
    StickerAdapter stickerAdapter;
    GalleryAdapter galleryAdapter;



    /**
     * Incremented on every StickerView added from text, stickers or history, so each added view
     * gets a distinct id within this activity, starting at 0.
     */
    int layoutIdCounter = 0;



    /**
     * Builds the 18 dress entries in a fixed order. Every entry has type 0, so SareeAdapter binds
     * all of them through case 0.
     */
    private List<SareeItem> loadSarees() {

        List<SareeItem> sarees = new ArrayList<>();
        sarees.add(new SareeItem(R.drawable.saree1, 0));
        sarees.add(new SareeItem(R.drawable.saree2, 0));
        sarees.add(new SareeItem(R.drawable.saree3, 0));
        sarees.add(new SareeItem(R.drawable.saree4, 0));
        sarees.add(new SareeItem(R.drawable.saree5, 0));
        sarees.add(new SareeItem(R.drawable.saree6, 0));
        sarees.add(new SareeItem(R.drawable.saree7, 0));
        sarees.add(new SareeItem(R.drawable.saree8, 0));
        sarees.add(new SareeItem(R.drawable.saree9, 0));
        sarees.add(new SareeItem(R.drawable.saree10, 0));
        sarees.add(new SareeItem(R.drawable.saree11, 0));
        sarees.add(new SareeItem(R.drawable.saree12, 0));
        sarees.add(new SareeItem(R.drawable.saree13, 0));
        sarees.add(new SareeItem(R.drawable.saree14, 0));
        sarees.add(new SareeItem(R.drawable.saree15, 0));
        sarees.add(new SareeItem(R.drawable.saree16, 0));
        sarees.add(new SareeItem(R.drawable.saree17, 0));
        sarees.add(new SareeItem(R.drawable.saree18, 0));

        return sarees;
    }






    @Override
    protected void onCreate( Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be inflated before any of the findViewById calls below can return views.
        setContentView(R.layout.activity_preview);



        sarees = loadSarees();



        // The metrics are read before any view is sized, because the bottom bar, the picker strip
        // and every adapter cell depend on screenWidth and screenHeight.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar was called on the
        // line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The toolbar's back arrow ends the screen directly, without the confirmation dialog that
        // the hardware back key shows.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleText = findViewById(R.id.toolbar_title);
        titleText.setText("Edit Photo");

        bottomLayout = findViewById(R.id.bottom_layout);

        // The bottom action bar takes an eighth of the screen height, for example 1920 / 8 = 240
        // px.
        bottomLayout.getLayoutParams().height = screenHeight / 8;

        recyclerLayout = findViewById(R.id.recycler_Layout);

        // The picker strip is full width and half as tall as it is wide, for example 1080x540.
        // This matches the 360x540 background cells.
        recyclerLayout.getLayoutParams().width = screenWidth;
        recyclerLayout.getLayoutParams().height = screenWidth / 2;

        saveBlockLayout = findViewById(R.id.save_block_layout);
        // A touch on an empty part of the composition reaches onTouch, which closes any open
        // picker and hides sticker controls.
        saveBlockLayout.setOnTouchListener(this);

        bgImage = findViewById(R.id.bg_image);
        // The starting background is the first entry. Glide shows the launcher icon while the
        // image loads or if it fails.
        Glide.with(getApplicationContext()).load(backgroundIds[0]).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(bgImage);


        dressImage = findViewById(R.id.dress_image);
        // The dress chosen on an earlier screen is read as an index into AppDataStore.dressIds.
        // Picking a dress from the saree picker later replaces only the image, not this index.
        Glide.with(getApplicationContext())
                .load(AppDataStore.dressIds[AppDataStore.selectedDress])
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .into(dressImage);

        cropImageView = findViewById(R.id.crop_imageView);
        // The cropped photo comes from AppDataStore.cropBitmap. Its touch handling is left
        // entirely to CropTouchListener.
        cropImageView.setImageBitmap(AppDataStore.cropBitmap);
        cropImageView.setOnTouchListener(new CropTouchListener());

        actionDresses = findViewById(R.id.action_dresses);
        actionDresses.setOnClickListener(this);
        actionBgs = findViewById(R.id.action_bgs);
        actionBgs.setOnClickListener(this);
        actionStickers = findViewById(R.id.action_stickers);
        actionStickers.setOnClickListener(this);
        actionText = findViewById(R.id.action_text);
        actionText.setOnClickListener(this);


        actionHistory = findViewById(R.id.action_history);
        actionHistory.setOnClickListener(this);


        // The flags are static and outlive a previous instance of this activity, so they are reset
        // to match the pickers that are hidden just below.
        dressesShown = backgroundsShown = stickersShown = historyShown = false;
        sareeRecycler = findViewById(R.id.recycler_sarees);
        sareeRecycler.setVisibility(View.GONE);
        RecyclerView.LayoutManager sareeLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        sareeRecycler.setLayoutManager(sareeLayoutManager);
        sareeRecycler.setItemAnimator(new DefaultItemAnimator());
        // The adapter keeps a reference to the same list that loadSarees returned.
        sareeAdapter = new SareeAdapter(this,sarees);
        sareeRecycler.setAdapter(sareeAdapter);


        stickerRecycler = findViewById(R.id.recycler_stickers);
        stickerRecycler.setVisibility(View.GONE);
        RecyclerView.LayoutManager stickerLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        stickerRecycler.setLayoutManager(stickerLayoutManager);
        stickerRecycler.setItemAnimator(new DefaultItemAnimator());
        stickerAdapter = new StickerAdapter(this);
        stickerRecycler.setAdapter(stickerAdapter);


        backgroundRecycler = findViewById(R.id.recycler_bgs);
        backgroundRecycler.setVisibility(View.GONE);
        RecyclerView.LayoutManager backgroundLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        backgroundRecycler.setLayoutManager(backgroundLayoutManager);
        backgroundRecycler.setItemAnimator(new DefaultItemAnimator());
        backgroundAdapter = new BackgroundAdapter(this);
        backgroundRecycler.setAdapter(backgroundAdapter);



        historyRecycler = findViewById(R.id.history_recycler_view);
        historyRecycler.setVisibility(View.GONE);
        // savedPaths is a shared static list, and the pre-Q branch appends every file name to it.
        // Clearing it first stops a reopened screen from listing the same files twice.
        AppDataStore.savedPaths.clear();


        // On Q and later, the history comes from a MediaStore query, and the adapter is attached
        // even when the list is empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            List<Uri> uris = queryImageUris();
            RecyclerView.LayoutManager historyLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
            historyRecycler.setLayoutManager(historyLayoutManager);
            historyRecycler.setItemAnimator(new DefaultItemAnimator());
            galleryAdapter = new GalleryAdapter(getApplicationContext(),uris);
            historyRecycler.setAdapter(galleryAdapter);

        }
        else {

            // On earlier versions, history files live under
            // Downloads/<app_name>/<crop_files_location>. Both folders are created when missing.
            // The history adapter is attached only when that folder lists at least one file.
            File appFiles = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());


            File appFolder = new File(appFiles,getString(R.string.app_name));

            if (!appFolder.exists()) {
                appFolder.mkdirs();
            }
            File file = new File(appFolder, getString(R.string.crop_files_location));

            if (file.exists()) {
                // File.list returns null when the directory cannot be read. Both null and an empty
                // array leave historyRecycler with no adapter, so opening it shows nothing.
                String[] savedPaths = file.list();
                if (savedPaths != null){

                    int count = savedPaths.length;
                    Log.e("count",""+count);
                    if (count != 0){

                        for (int i=0;i<count;i++){

                            // Each entry is stored as a full path, so a file named x.png becomes
                            // <folder path>/x.png, which Glide and decodeFile can load as it
                            // stands.
                            AppDataStore.savedPaths.add(file.getAbsolutePath() + File.separator + savedPaths[i]);

                        }
                        RecyclerView.LayoutManager historyLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
                        historyRecycler.setLayoutManager(historyLayoutManager);
                        historyRecycler.setItemAnimator(new DefaultItemAnimator());
                        // The count-only constructor is used here: binding reads
                        // AppDataStore.savedPaths by position, so that list must not shrink while
                        // the adapter uses this count.
                        galleryAdapter = new GalleryAdapter(getApplicationContext(),AppDataStore.savedPaths.size());
                        historyRecycler.setAdapter(galleryAdapter);
                    }

                }


            }else {
                // A single mkdir is enough here because the parent appFolder was already created
                // with mkdirs above.
                file.mkdir();
            }

        }

    }

    /**
     * Returns content URIs for the images whose folder (bucket) name equals crop_files_location,
     * sorted by display name in descending order. An empty list is returned when the query finds
     * nothing or returns null. onCreate calls it only on Q and later.
     */
    private List<Uri> queryImageUris(){

        List<Uri> images = new ArrayList<>();

        final Uri contentUri;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){

            // On Q and later, the collection is taken from the external volume by name.
            contentUri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);

        }else {
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }

        String[] projection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.SIZE
        };

        String selection;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){

            // BUCKET_DISPLAY_NAME is the name of the image's immediate folder. It is matched
            // against the single argument in args through the ? placeholder.
            selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " =? ";
        }else {
            selection = null;
        }
        String[] args = new String[]{getString(R.string.crop_files_location)};

        // Sorting is by string comparison of display names, highest first.
        String sortOrder = MediaStore.Images.Media.DISPLAY_NAME + " DESC";


        Cursor cursor = getApplicationContext().getContentResolver().query(
                contentUri,
                projection,
                selection,
                args,
                sortOrder
        );

        // moveToFirst returns false for an empty result, so no rows and a null cursor both give an
        // empty list.
        if (cursor != null && cursor.moveToFirst()){

            Log.d("continue","not null");

            // getColumnIndexOrThrow throws if a column is not in the projection, so every column
            // read below must stay listed in the projection above.
            int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int displayNameColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
            int sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);


            do {
                long id = cursor.getLong(idColumn);
                String name = cursor.getString(displayNameColumn);
                // The name and size are read but not used further. Only the id is used to build
                // the URI.
                int size = cursor.getInt(sizeColumn);

                // The row id is appended to the images collection URI, so id 42 gives that
                // collection's URI ending in /42. GalleryAdapter later opens this URI to load the
                // image and, on tap, to decode the bitmap.
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,id);
                Log.d("continue","path-->"+uri);

                images.add(uri);
            }while (cursor.moveToNext());


        }else {
            Log.d("continue","null return");
        }
        // The cursor is closed after both the found and the empty branch, whenever it is non-null.
        if (cursor != null) {
            cursor.close();
        }




        return images;

    }








    /**
     * Closes every picker and hides the controls of every added sticker. It is called from the
     * adapters, from onTouch, after text is added and before saving. It relies on onCreate having
     * assigned all four recyclers and saveBlockLayout.
     */
    public static void hidePanels() {

        stickersShown = false;
        dressesShown = false;
        backgroundsShown = false;
        historyShown = false;
        backgroundRecycler.setVisibility(View.GONE);
        sareeRecycler.setVisibility(View.GONE);
        stickerRecycler.setVisibility(View.GONE);
        historyRecycler.setVisibility(View.GONE);

        // Only StickerView children are affected. The background, dress and crop image views
        // inside the same layout are skipped by the instanceof check.
        for (int i = 0; i < saveBlockLayout.getChildCount(); i++) {
            if (saveBlockLayout.getChildAt(i) instanceof StickerView) {
                StickerView layout = (StickerView) saveBlockLayout.getChildAt(i);
                layout.hideControls();
            }
        }
    }


    /**
     * Draws one line of text at 80 px onto a new bitmap sized from the font metrics. The baseline
     * is -ascent, because ascent is negative. The width is the measured text width plus 50, and
     * the height is baseline + descent + 30. For example, text measuring 300 px wide gives a 350
     * px wide bitmap. The text is drawn at x = 0, so all the padding lies to the right and below.
     */
    public Bitmap createTextBitmap(String text, int color, Typeface typeface) {
        int textSize = 80;

        Paint paint = new Paint();
        paint.setTextSize(textSize); // text size in pixels
        paint.setColor(color);
        paint.setTypeface(typeface);
        paint.setTextAlign(Paint.Align.LEFT);
        // The shadow has zero blur radius and is offset 1 px right and 1 px down, giving a thin
        // black edge behind the text.
        paint.setShadowLayer(0f, 1f, 1f, Color.BLACK);
        paint.setAntiAlias(true);

        float baseline = -paint.ascent();

        int width = (int) (paint.measureText(text) + 50);
        int height = (int) (baseline + paint.descent() + 30);

        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, paint);
        return image;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode,  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 comes only from the text button in onClick, which starts AddText. The
        // text is read from the "TADA" extra of the returned Intent.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // An empty string adds no sticker, and the screen stays unchanged.
            if (!data.getExtras().getString("TADA").equalsIgnoreCase("")) {


                Bitmap bitmap = createTextBitmap(data.getExtras().getString("TADA"),AppDataStore.textColor,AppDataStore.textTypeface);

                hidePanels();
                // The text bitmap is wrapped in a StickerView with both size arguments set to half
                // the screen width, the same values used for stickers and history images.
                StickerView layout = new StickerView(getApplicationContext(),
                        bitmap, screenWidth / 2, screenWidth / 2);
                // New views are added after the existing children, so they draw on top of the
                // background, the dress, the crop and earlier stickers.
                saveBlockLayout.addView(layout);
                layout.setId(layoutIdCounter++);
                // Tapping an added item closes any open picker.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hidePanels();
                    }
                });
            }
        }
    }


    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Shows two choices. Choice 0 ("Yes") also tries to finish PhotoSelectionActivity and then
     * finishes this activity. Choice 1 ("No") only dismisses the dialog.
     */
    public void showExitDialog() {
        final CharSequence[] exit = {"Yes", "No"};
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage("Confirm to Exit ?");
        alertDialog.setItems(exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    try {
                        // PhotoSelectionActivity.currentActivity may not be set. The NullPointerException
                        // is swallowed so this screen still finishes.
                        PhotoSelectionActivity.currentActivity.finish();
                    } catch (NullPointerException e) {

                    }
                    // This activity finishes whether or not the other activity could be finished.
                    finish();
                } else if (which == 1) {
                    dialog.dismiss();
                }

            }
        });
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    /**
     * The four picker buttons follow one pattern: clear the other three flags, hide their
     * recyclers, then flip their own. For example, with dresses open, tapping backgrounds hides
     * the dress strip and shows backgrounds, and tapping backgrounds again hides that strip. The
     * text button instead closes everything and starts AddText.
     */
    @Override
    public void onClick(View view) {

        if (view == actionDresses) {
            backgroundsShown = false;
            stickersShown = false;
            historyShown = false;
            backgroundRecycler.setVisibility(View.GONE);
            stickerRecycler.setVisibility(View.GONE);
            historyRecycler.setVisibility(View.GONE);
            if (dressesShown) {
                sareeRecycler.setVisibility(View.GONE);
                dressesShown = false;
            } else {
                sareeRecycler.setVisibility(View.VISIBLE);
                dressesShown = true;
            }
        }

        if (view == actionBgs) {
            dressesShown = false;
            stickersShown = false;
            historyShown = false;
            sareeRecycler.setVisibility(View.GONE);
            stickerRecycler.setVisibility(View.GONE);
            historyRecycler.setVisibility(View.GONE);
            if (backgroundsShown) {
                backgroundRecycler.setVisibility(View.GONE);
                backgroundsShown = false;
            } else {
                backgroundRecycler.setVisibility(View.VISIBLE);
                backgroundsShown = true;
            }
        }

        if (view == actionStickers) {
            backgroundsShown = false;
            dressesShown = false;
            historyShown = false;
            backgroundRecycler.setVisibility(View.GONE);
            sareeRecycler.setVisibility(View.GONE);
            historyRecycler.setVisibility(View.GONE);
            if (stickersShown) {
                stickerRecycler.setVisibility(View.GONE);
                stickersShown = false;
            } else {
                stickerRecycler.setVisibility(View.VISIBLE);
                stickersShown = true;
            }


        }


        // Before Q, when no saved files were found, historyRecycler has no adapter, so showing it
        // displays an empty strip.
        if (view == actionHistory){
            backgroundsShown = false;
            stickersShown = false;
            dressesShown =false;
            backgroundRecycler.setVisibility(View.GONE);
            sareeRecycler.setVisibility(View.GONE);
            stickerRecycler.setVisibility(View.GONE);

            if (historyShown){
                historyRecycler.setVisibility(View.GONE);
                historyShown = false;
            }else {
                historyRecycler.setVisibility(View.VISIBLE);
                historyShown = true;
            }
        }

        if (view == actionText) {

            // Pickers are closed before AddText starts. The result comes back in onActivityResult
            // under request code 1.
            hidePanels();
            Intent intent = new Intent(this, AddText.class);
            startActivityForResult(intent, 1);

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);
        // The inflated menu provides the Done item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.preview_menu, menu);
        return true;

    }



    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // hidePanels runs first so that open pickers close and sticker controls are hidden before
        // saveBlockLayout is captured.
        if (item.getItemId() == R.id.done) {

            hidePanels();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                try {


                    // The drawing cache is copied into a mutable ARGB_8888 bitmap before the cache
                    // is disabled, because disabling the cache frees the cached bitmap.
                    saveBlockLayout.setDrawingCacheEnabled(true);
                    Bitmap bitmap = (saveBlockLayout.getDrawingCache(true)).copy(Bitmap.Config.ARGB_8888, true);

                    saveBlockLayout.setDrawingCacheEnabled(false);
                    // The name has one-second resolution, so two saves within the same second
                    // produce the same name.
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

                    ContentValues contentValues = new ContentValues();
                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, timeStamp);
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                    // On Q and later, the image is stored as a JPEG at quality 100 under
                    // Downloads/<app_name>/<save_files_location>/ through MediaStore, rather than
                    // as a PNG file.
                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/" + getString(R.string.app_name) + "/" + getString(R.string.save_files_location) + "/");
                    // Inserting into the Files collection creates the entry and returns its URI,
                    // which is then opened for writing.
                    Uri uri = getContentResolver().insert(MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL), contentValues);

                    OutputStream outputStream = getContentResolver().openOutputStream(uri);

                    // Both inner catches log the error and rethrow it. The outer catch then shows
                    // the toast and returns before ShareActivity is started.
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        outputStream.close();
                    } catch (FileNotFoundException e) {
                        Log.d("error", "File not found: " + e.getMessage());
                        throw e;
                    } catch (IOException e) {
                        Log.d("error", "Error accessing file: " + e.getMessage());
                        throw e;
                    }


                    // The content URI is turned into a file path by AppDataStore.getPathFromUri.
                    // Both the path and the URI are kept in AppDataStore.
                    String realPath = AppDataStore.getPathFromUri(this,uri);

                    File file = new File(realPath);

                    AppDataStore.savedFilePath = file.getAbsolutePath();
                    AppDataStore.savedUri = uri;




                } catch (IOException e) {

                    e.printStackTrace();
                    Toast.makeText(this, "Could not save the photo", Toast.LENGTH_SHORT).show();
                    return true;
                }


            }else {


                // Before Q, the same capture is written with a plain FileOutputStream, and missing
                // folders are created first.
                try {

                    saveBlockLayout.setDrawingCacheEnabled(true);
                    Bitmap bitmap = (saveBlockLayout.getDrawingCache(true)).copy(Bitmap.Config.ARGB_8888, true);
                    saveBlockLayout.setDrawingCacheEnabled(false);
                    File appFiles = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());


                    // Before Q the image is written directly as a PNG named <timestamp>.png under
                    // Downloads/<app_name>/<save_files_location>.
                    File appFolder = new File(appFiles,getString(R.string.app_name));

                    if (!appFolder.exists()) {
                        appFolder.mkdirs();
                    }

                    File file = new File(appFolder, getString(R.string.save_files_location));

                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

                    // A second save within the same second opens the same file name, and
                    // FileOutputStream overwrites the existing file.
                    File output = new File(file.getAbsolutePath() + File.separator + timeStamp + ".png");

                    FileOutputStream fos = new FileOutputStream(output);
                    bitmap.compress(Bitmap.CompressFormat.PNG,100,fos);
                    fos.close();
                    // Only savedFilePath is updated here. AppDataStore.savedUri keeps whatever
                    // value it already had.
                    AppDataStore.savedFilePath = output.getAbsolutePath();
                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(this, "Could not save the photo", Toast.LENGTH_SHORT).show();
                    return true;
                }

            }

            // ShareActivity is started only when saving succeeded; a failure is shown and the
            // editor stays open.
            startActivity(new Intent(this, ShareActivity.class));
        } else if (item.getItemId() == android.R.id.home) {
            // The home item goes through the same exit confirmation as the back key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true for every touch it receives. It is registered only on saveBlockLayout, where it
     * just closes the pickers.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        if (view == saveBlockLayout) {
            hidePanels();
        }

        return true;
    }


    /**
     * Shows one cell per entry in backgroundIds. Tapping a cell replaces the background image
     * behind the composition.
     */
    public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundViewHolder> {
        Context c;

        public BackgroundAdapter(Context c) {
            this.c = c;
        }

        public class BackgroundViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            RelativeLayout container;
            ImageView image;


            public BackgroundViewHolder(View itemView) {
                super(itemView);
                container = itemView.findViewById(R.id.image_lay);
                // Cells are a third of the screen width wide and half of it tall, for example
                // 360x540 on a 1080-wide screen, so three fit across the strip.
                container.getLayoutParams().width = screenWidth / 3;
                container.getLayoutParams().height = screenWidth / 2;

                image = itemView.findViewById(R.id.image_icon);

                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                hidePanels();
                // The adapter position indexes backgroundIds. The image is set directly as a
                // resource rather than through Glide.
                bgImage.setImageResource(backgroundIds[getAdapterPosition()]);
            }
        }


        @Override
        public BackgroundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.suits_subview, parent, false);
            return new BackgroundViewHolder(item);
        }


        @Override
        public void onBindViewHolder(BackgroundViewHolder holder, int position) {

            Log.e("v", "" + position);
            // FIT_XY stretches each thumbnail to fill its cell, ignoring the image's aspect ratio.
            holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.image.setImageResource(backgroundIds[position]);
            Glide.with(getApplicationContext()).load(backgroundIds[position]).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(holder.image);

        }

        @Override
        public int getItemCount() {

            return backgroundIds.length;
        }


    }

    /**
     * Lists the dress items. The view type comes from each item's type, and tapping an item swaps
     * the dress image shown in the composition.
     */
    public class SareeAdapter extends RecyclerView.Adapter<SareeAdapter.SareeViewHolder> {


        Context context;
        private List<SareeItem> sarees;

        public SareeAdapter(Context context, List<SareeItem> imageList) {
            this.context = context;
            sarees = imageList;
        }

        @Override
        public int getItemCount() {

            return sarees.size();

        }

        @Override
        public int getItemViewType(int pos) {
            // The view type is the item's type. Every item from loadSarees has type 0.
            return sarees.get(pos).getType();
        }


        public class SareeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


            public ImageView image;
            RelativeLayout container;

            public SareeViewHolder(View itemView) {
                super(itemView);

                container = itemView.findViewById(R.id.cardview1);
                image = itemView.findViewById(R.id.gridImage);

                itemView.setOnClickListener(this);



            }

            @Override
            public void onClick(View view) {

                hidePanels();
                // The tapped dress replaces whatever dressImage showed. AppDataStore.selectedDress
                // is left unchanged.
                Glide.with(getApplicationContext()).load(sarees.get(getAdapterPosition()).getDrawableId()).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(dressImage);
                hidePanels();

                // Rebinds every dress cell after the selection.
                sareeAdapter.notifyDataSetChanged();
            }
        }


        @Override
        public SareeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_items, parent, false);
            return new SareeViewHolder(item);
        }


        @Override
        public void onBindViewHolder(SareeViewHolder holder, int position) {
            // Types 0 and 1 both size the cell at half the screen width by half the screen height,
            // for example 540x960 on 1080x1920. Any other type returns before the image is loaded.
            int type = holder.getItemViewType();
            switch (type) {
                case 0:

                    holder.container.getLayoutParams().width = screenWidth / 2;
                    holder.container.getLayoutParams().height = screenHeight / 2;
                    break;


                case 1:

                    holder.container.getLayoutParams().width = screenWidth / 2;
                    holder.container.getLayoutParams().height = screenHeight / 2;

                    Log.e("v1", "" + position);
                    break;

                default:
                    // unknown view types are left unbound
                    return;
            }

            holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(getApplicationContext()).load(sarees.get(position).getDrawableId()).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(holder.image);

        }

    }

    /**
     * Shows one cell per entry in stickerIds. Each tap adds a new StickerView, so the same sticker
     * can be placed many times.
     */
    public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {

        Context context;

        public StickerAdapter(Context c) {
            context = c;

        }

        public class StickerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


            ImageView image;
            RelativeLayout container;

            public StickerViewHolder(View itemView) {
                super(itemView);

                container = itemView.findViewById(R.id.image_lay);
                // Quarter-width squares, for example 270x270 on a 1080-wide screen.
                container.getLayoutParams().width = screenWidth / 4;
                container.getLayoutParams().height = screenWidth / 4;
                image = itemView.findViewById(R.id.image_icon);


                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // The sticker is decoded at full resource size on the main thread for each tap.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), stickerIds[getAdapterPosition()]);

                hidePanels();

                StickerView layout = new StickerView(getApplicationContext(),
                        bitmap, screenWidth / 2, screenWidth / 2);
                // The sticker is appended as the topmost child of saveBlockLayout and receives the
                // next layoutIdCounter value.
                saveBlockLayout.addView(layout);
                layout.setId(layoutIdCounter++);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        hidePanels();

                    }
                });

            }
        }


        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.suits_subview, parent, false);
            return new StickerViewHolder(item);
        }


        @Override
        public void onBindViewHolder(StickerViewHolder holder, int position) {
            Log.e("v", "" + position);
            holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(getApplicationContext()).load(stickerIds[position]).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(holder.image);
        }

        @Override
        public int getItemCount() {
            return stickerIds.length;
        }
    }

    /**
     * Shows earlier saved images and adds the tapped one to the composition as a StickerView. On Q
     * and later, items are URIs from queryImageUris. Before Q, only a count is held, and paths are
     * read from AppDataStore.savedPaths.
     */
    public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {

        Context context;
        int itemCount;
        List<Uri> uris;

        /**
         * uris stays null with this constructor. The SDK checks in onBindViewHolder and in the
         * click handler match the SDK check in onCreate that chose this constructor, so the null
         * list is not read.
         */
        public GalleryAdapter(Context context, int itemCount) {
            this.context = context;
            this.itemCount = itemCount;
        }

        /**
         * The item count is fixed here from the list size. Later changes to the list do not change
         * getItemCount.
         */
        public GalleryAdapter(Context context, List<Uri> uris){

            this.context = context;
            this.itemCount = uris.size();
            this.uris = uris;
        }


        @Override
        public GalleryViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_items,parent,false);
            return new GalleryViewHolder(view);

        }

        @Override
        public void onBindViewHolder(final GalleryViewHolder holder, final int position) {

            // Quarter-width square cells, for example 270x270 on a 1080-wide screen.
            holder.container.getLayoutParams().width = screenWidth / 4;
            holder.container.getLayoutParams().height = screenWidth / 4;

            holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                Glide.with(getApplicationContext()).load(uris.get(position)).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(holder.image);
            }else {
                Glide.with(getApplicationContext()).load(AppDataStore.savedPaths.get(position)).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(holder.image);

            }

            // A new listener is set on each bind and captures the position it was bound with.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Bitmap bitmap = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                        String[] projection = new String[]{
                                MediaStore.Images.Media._ID,
                                MediaStore.Images.Media.DATA,
                                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                                MediaStore.Images.Media.DATE_TAKEN,
                                MediaStore.Images.Media.MIME_TYPE,
                                MediaStore.Images.Media.DISPLAY_NAME
                        };


                        // This query lists all images by date taken, but none of its columns are
                        // read. The loop body runs at most once because of the break, and the
                        // bitmap is decoded from the URI at this position.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                projection, // Which columns to get
                                null, // Which rows to get?
                                null, // Selection arguments
                                MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");

                        while (cursor.moveToFirst()) {
                            // The descriptor is opened read-only, and try-with-resources closes it
                            // after decoding.
                            try (ParcelFileDescriptor parcelFileDescriptor =
                                         getContentResolver().openFileDescriptor(uris.get(position), "r")) {
                                if (parcelFileDescriptor != null) {
                                    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                                    bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);

                                }
                            } catch (IOException e) {

                                // On an IOException the bitmap stays null, so no sticker is added.
                                Log.e("error", "" + e.getMessage());
                                Toast.makeText(getApplicationContext(),"something wrong with high resolution image ",Toast.LENGTH_SHORT).show();

                            }
                            break;
                        }
                        cursor.close();


                    }else {

                        try {
                            // The first decode only reads the image dimensions into opts. A fresh
                            // Options object then decodes the full image at its original size. An
                            // OutOfMemoryError leaves bitmap null.
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            opts.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(AppDataStore.savedPaths.get(position), opts);
                            opts = new BitmapFactory.Options();
                            bitmap = BitmapFactory.decodeFile(AppDataStore.savedPaths.get(position), opts);
                        } catch (OutOfMemoryError e) {
                            Log.e("error", "" + e.getMessage());
                            Toast.makeText(getApplicationContext(),"something wrong with high resolution image ",Toast.LENGTH_SHORT).show();
                        }

                    }
                    // A null bitmap adds nothing. hidePanels runs afterwards in either case.
                    if (bitmap != null){

                        StickerView layout = new StickerView(getApplicationContext(),
                                bitmap, screenWidth / 2, screenWidth / 2);
                        saveBlockLayout.addView(layout);
                        layout.setId(layoutIdCounter++);
                        layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                hidePanels();
                            }
                        });
                        // Rebinds the history cells after the image is added to the composition.
                        galleryAdapter.notifyDataSetChanged();
                    }

                    hidePanels();

                }
            });

        }

        @Override
        public int getItemCount() {
            // Returns the count fixed by the constructor: the list size on Q and later, or the
            // number of saved paths found in onCreate before Q.
            return itemCount;
        }

        public class GalleryViewHolder  extends RecyclerView.ViewHolder  {

            public ImageView image;
            RelativeLayout container;

            public GalleryViewHolder(View itemView) {
                super(itemView);

                // Uses the same item layout ids as the dress cells. The cells are sized in
                // onBindViewHolder rather than here.
                container = itemView.findViewById(R.id.cardview1);
                image = itemView.findViewById(R.id.gridImage);

            }


        }
    }


}
