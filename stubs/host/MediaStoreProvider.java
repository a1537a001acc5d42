// Stand-in for Android's media provider (MediaStore, authority "media"), which Robolectric lacks.
// For the host only: the README's start and the tests register it, the app never does. One SQLite
// table holds the files and images collections; each row's file lies under external storage.
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The database lives in memory only, so every saved row is lost when the provider is
        // recreated, unlike the platform's persistent media store.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _display_name TEXT,"
                + " mime_type TEXT, relative_path TEXT, _data TEXT, bucket_display_name TEXT,"
                + " datetaken INTEGER, _size INTEGER)");
        return true;
    }

    /**
     * Reserves a file for the new row: relative_path/display_name, with the extension of the MIME
     * type when the name has none and " (1)", " (2)"... when the name is taken in the folder.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String mimeType = values.getAsString(MediaStore.MediaColumns.MIME_TYPE);
        String folder = values.containsKey(MediaStore.MediaColumns.RELATIVE_PATH)
                ? values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH) : Environment.DIRECTORY_PICTURES + "/";
        String name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        String extension = "";
        if (!name.contains(".") && mimeType != null) {
            extension = "." + ("image/jpeg".equals(mimeType) ? "jpg" : mimeType.substring(mimeType.indexOf('/') + 1));
        }
        // The first folder of relative_path is a standard one (Download, Pictures...).
        String top = folder.substring(0, folder.indexOf('/'));
        File dir = new File(Environment.getExternalStoragePublicDirectory(top), folder.substring(top.length()));
        dir.mkdirs();
        File file = new File(dir, name + extension);
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, name + " (" + i + ")" + extension);
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            return null;
        }
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        row.put(MediaStore.MediaColumns.RELATIVE_PATH, folder);
        row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, dir.getName());
        row.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());
        row.put(MediaStore.MediaColumns.SIZE, 0);
        return ContentUris.withAppendedId(uri, db.insert("files", null, row));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri.getPathSegments().contains("thumbnails")) {
            // Thumbnail queries always return an empty cursor, while the platform builds
            // thumbnails.
            return new MatrixCursor(projection);  // no thumbnails are kept
        }
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, selectionArgs, args);
        return db.query("files", projection, where, args.toArray(new String[0]), null, null, sortOrder);
    }

    /** The images collection holds the image rows; a Uri that ends in a number is that row. */
    private String where(Uri uri, String selection, String[] selectionArgs, List<String> args) {
        String where = uri.getPathSegments().contains("images") ? "mime_type LIKE 'image/%'" : "1";
        if (uri.getLastPathSegment().matches("\\d+")) {
            where += " AND _id = ?";
            args.add(uri.getLastPathSegment());
        }
        if (selection != null && !selection.isEmpty()) {
            where += " AND (" + selection + ")";
            if (selectionArgs != null) {
                args.addAll(Arrays.asList(selectionArgs));
            }
        }
        return where;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor cursor = query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        return db.update("files", values, where(uri, selection, selectionArgs, args), args.toArray(new String[0]));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        // Only the row is removed. The file on disk stays, whereas the platform provider deletes
        // the file as well.
        return db.delete("files", where(uri, selection, selectionArgs, args), args.toArray(new String[0]));
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is ever reported, unlike the platform provider, which returns the item's
        // type.
        return null;
    }
}
