/*
 * Starts whatever activity the manifest names as launcher, with the bus site server running. It
 * then runs the station data service once, prints the visible texts of the window and saves a
 * drawing of it as a PNG. It asserts nothing, so it fails only if a step throws.
 */
package com.telraro.banglurumetro;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.squareup.picasso.PicassoProvider;
import com.telraro.banglurumetro.Background.Service_StationData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import bussite.BusSite;

/**
 * The README's start command (not part of the test run): starts the app's launcher screen under
 * Robolectric as Android would, with the bus site's stand-in up, prints the texts on the screen
 * and writes a screenshot to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BusSite.start();
        Robolectric.setupContentProvider(PicassoProvider.class, "com.telraro.banglurumetro.com.squareup.picasso");
        Application app = RuntimeEnvironment.getApplication();
        // The screen comes from the manifest's launcher entry, as Android would pick it, rather
        // than being named here.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> screen = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Screens.launch(screen, launcher);
        // Robolectric only records startService calls, so the service is built and given one start
        // command directly.
        Robolectric.buildService(Service_StationData.class).create().startCommand(0, 1);

        View root = activity.getWindow().getDecorView();
        System.out.println("Screen " + screen.getSimpleName() + ": " + Screens.texts(root));
        // The bitmap takes the decor view's laid-out size, which setup has already given it.
        // NATIVE graphics mode makes draw paint real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-screen.png");
    }
}
