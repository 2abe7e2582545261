/*
 * Builds and sets up MainActivity, runs the main looper until nothing is due, then draws the whole
 * decor view into a bitmap of the window's size and saves it as a lossless PNG.
 */
package com.jallevan.cutecat;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;

/**
 * The start: launches MainActivity in its host here, Robolectric, as a user would, and writes what
 * the screen shows to target/screen.png. Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // The host's part: every sound can be prepared (a long one: Robolectric spins on short loops).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // idle runs only what is already due and leaves the clock where it is, so delayed
        // animations have not advanced.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The relative path resolves against the working directory; if target does not exist,
        // FileOutputStream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
