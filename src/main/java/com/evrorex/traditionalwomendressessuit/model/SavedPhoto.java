/*
 * Holds one of two kinds of reference to a saved picture. Which constructor ran decides which
 * getter returns non-null, so getUri compared with null tells which form an instance has.
 */
package com.evrorex.traditionalwomendressessuit.model;

import android.net.Uri;

/**
 * A saved picture in the album: a MediaStore content Uri (Android 10 and up) or a file path
 * (before). The other field stays null.
 */
public class SavedPhoto {
    private Uri uri;
    private String path;

    public SavedPhoto(Uri uri) {
        this.uri = uri;
    }

    public SavedPhoto(String path) {
        this.path = path;
    }

    public Uri getUri() {
        return uri;
    }

    public String getPath() {
        return path;
    }
}
