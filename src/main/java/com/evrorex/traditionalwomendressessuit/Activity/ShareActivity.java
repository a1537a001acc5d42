/*
 * Picks the Uri and MIME type of the last saved picture once, in onCreate, by Android version. The
 * same pair is then used both for the preview and for every share. Glide loads the preview and
 * shows the launcher icon while loading and on failure. The share button sends an ACTION_SEND
 * through the system chooser. This depends on the saving screen having filled the AppDataStore
 * field for the running version.
 */
package com.evrorex.traditionalwomendressessuit.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.evrorex.traditionalwomendressessuit.R;
import com.evrorex.traditionalwomendressessuit.Utility.AppDataStore;
import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Shows a saved picture and shares it. From Android 10 it is AppDataStore.savedUri, a JPEG in
 * MediaStore; before, AppDataStore.savedFilePath, a PNG shared through the FileProvider.
 */
public class ShareActivity extends AppCompatActivity implements View.OnClickListener {
    Uri pictureUri;
    String mimeType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        getSupportActionBar().setTitle("Share");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            pictureUri = AppDataStore.savedUri;
            mimeType = "image/jpeg";
        } else {
            // The authority is the package name plus ".provider" and has to match the FileProvider
            // declared for the app. The file has to sit in a folder that provider exposes, or
            // getUriForFile throws IllegalArgumentException.
            pictureUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(AppDataStore.savedFilePath));
            mimeType = "image/png";
        }
        // Using the application context means Glide's request is not tied to this activity's
        // lifecycle.
        Glide.with(getApplicationContext()).load(pictureUri).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher)
                .into((ImageView) findViewById(R.id.share_image));
        findViewById(R.id.share_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType(mimeType);
        send.putExtra(Intent.EXTRA_STREAM, pictureUri);
        // The read grant lets the chosen app open the content Uri without holding a storage
        // permission of its own.
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(send, "Share via"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
