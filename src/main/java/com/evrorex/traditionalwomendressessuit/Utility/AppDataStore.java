/*
 * Holds process-wide static fields that one screen writes and the next reads in place of intent
 * extras, plus two helpers. The values last only as long as the process. After a restart they fall
 * back to their initializers or null, so reading cropBitmap, savedUri or savedFilePath depends on
 * the earlier screen having run in the same process. None of the fields is synchronised or
 * volatile.
 */
package com.evrorex.traditionalwomendressessuit.Utility;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;

import com.evrorex.traditionalwomendressessuit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Static state that the screens hand on to each other.
 */
public class AppDataStore {

    /** The suits in SuitsActivity.loadSuits' order; selectedDress indexes it. */
    public static int[] dressIds = new int[]{R.drawable.saree1, R.drawable.saree2, R.drawable.saree3,
            R.drawable.saree4, R.drawable.saree5, R.drawable.saree6, R.drawable.saree7, R.drawable.saree8,
            R.drawable.saree9, R.drawable.saree10, R.drawable.saree11, R.drawable.saree12, R.drawable.saree13,
            R.drawable.saree14, R.drawable.saree15, R.drawable.saree16, R.drawable.saree17, R.drawable.saree18};
    /**
     * An index into dressIds, 0 by default. Nothing here checks it against the array's 18 entries.
     */
    public static int selectedDress;

    /** The photo picked from the gallery, and the part of it cut out on the crop screen. */
    public static Bitmap selectedBitmap;
    public static Bitmap cropBitmap;

    /** Crop history files, before Android 10. */
    public static List<String> savedPaths = new ArrayList<>();

    /** The picture the share screen shows. */
    public static String savedFilePath;
    /**
     * Set in place of savedFilePath from Android 10 on. ShareActivity reads one or the other
     * depending on the version.
     */
    public static Uri savedUri;

    /** Colour and font of the next text sticker, set by AddText. */
    public static int textColor = Color.BLACK;
    /**
     * These start as black text in the default typeface until AddText overwrites them. The values
     * then carry over to every later sticker too.
     */
    public static Typeface textTypeface = Typeface.DEFAULT;

    /**
     * Ads can only load with a network, so they are shown while the active network is connected.
     */
    public static boolean shouldShowAds(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when no network is active, which counts as offline, and so does a network
        // that is still connecting.
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * A file Uri gives its path; a content Uri the MediaStore DATA column of its row, or null when
     * there is no such row.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Only DATA is projected, so column index 0 reads it.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // With several rows the first one wins. The finally block closes the cursor on every
            // path, including a throwing getString.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
