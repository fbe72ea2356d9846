/*
 * Robolectric entry point that boots the app the way Android would. It points the app at a local
 * LastFmServer and seeds the media store with the sample library, then builds MainActivity from a
 * launcher intent. It lets the main looper run for about a second, prints every visible text, and
 * saves a PNG of the window. The base URL property and TestHost setup both come before the
 * activity is built, so its first loads find them in place.
 */
package launcher;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import lastfm.LastFmServer;
import testing.TestHost;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.activities.MainActivity;

/**
 * Starts the app as Android would: the launcher intent opens MainActivity. Run it with
 * mvn -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        LastFmServer lastFm = new LastFmServer(0, "The Lanterns", "Mira Stone");
        System.setProperty("lastfm.base_url", lastFm.getBaseUrl());
        TestHost.install();
        TestHost.addSampleLibrary();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Twenty rounds of draining the main looper, each followed by a 50 ms real sleep, give
        // about one second for background work to post its results.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("On screen: " + TestHost.texts(root));
        // Math.max keeps both sizes at least 1, because createBitmap rejects a zero width or
        // height before the window has been laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/launcher.png");
        lastFm.stop();
    }
}
