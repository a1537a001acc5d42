/*
 * Launches the app as the launcher would and renders the first activity's whole window into a
 * bitmap of the window's size. It writes that bitmap as a PNG under target, relative to the
 * working directory. It then prints the activity's class name and the file's absolute path.
 */
package com.evrorex.traditionalwomendressessuit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start on this host (README): with the stand-ins from stubs/ registered, it launches
 * the manifest's LAUNCHER activity by the launcher intent, writes a PNG of its screen under
 * target/ and prints the PNG's path. The test run leaves it out.
 */
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        Activity start = launch();
        View screen = start.getWindow().getDecorView();
        // The decor view includes the action bar, so the PNG shows the whole window.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File png = new File("target/start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(start.getClass().getSimpleName() + " started; its screen: " + png);
    }
}
