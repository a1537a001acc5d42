/*
 * Routes the first screen's two buttons to the next screens through one shared click listener.
 */
package com.evrorex.traditionalwomendressessuit.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.evrorex.traditionalwomendressessuit.R;

/**
 * The launcher screen: one button opens the suits grid, the other the saved album.
 */
public class StartActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        findViewById(R.id.suits_button).setOnClickListener(this);
        findViewById(R.id.album_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Any view other than suits_button opens the album, so a new button registered here needs
        // its own branch.
        startActivity(new Intent(this, view.getId() == R.id.suits_button ? SuitsActivity.class : SavedAlbumActivity.class));
    }
}
