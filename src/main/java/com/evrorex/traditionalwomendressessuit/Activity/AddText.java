/*
 * Collects a sticker's text, colour and font on one screen and hands them back when Done is
 * chosen. The views are looked up once in onCreate and read only in onOptionsItemSelected. The
 * text goes back to the caller as a result extra. The colour and typeface go through
 * AppDataStore's static fields, so the caller reads them once this result has arrived.
 */
package com.evrorex.traditionalwomendressessuit.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.evrorex.traditionalwomendressessuit.R;
import com.evrorex.traditionalwomendressessuit.Utility.AppDataStore;

/**
 * Asks for the text of a text sticker, its colour and its font. Done returns the text in the
 * extra "TADA" and leaves the colour and font in AppDataStore; Back returns nothing.
 */
public class AddText extends AppCompatActivity {
    EditText textInput;
    Spinner colorSpinner, fontSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text);
        getSupportActionBar().setTitle("Add Text");

        textInput = findViewById(R.id.text_input);
        colorSpinner = findViewById(R.id.text_color);
        fontSpinner = findViewById(R.id.text_font);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.preview_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.done) {
            // The spinners list colour names that Color.parseColor knows and the platform's
            // built-in font families.
            AppDataStore.textColor = Color.parseColor(colorSpinner.getSelectedItem().toString());
            // NORMAL asks for the family's plain style, neither bold nor italic.
            AppDataStore.textTypeface = Typeface.create(fontSpinner.getSelectedItem().toString(), Typeface.NORMAL);
            // setResult has to come before finish for the caller to get RESULT_OK with the text.
            // An empty field still returns an empty string, not a missing extra.
            setResult(RESULT_OK, new Intent().putExtra("TADA", textInput.getText().toString()));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
