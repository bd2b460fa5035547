/*
 * Cold-start test: the launcher intent opens the splash screen, and the splash delay is allowed to
 * pass. The activity the splash starts is then built, drawn into a PNG, and checked to be the live
 * page. Native graphics mode is set on the class so that drawing the view produces real pixels
 * instead of an empty bitmap.
 */
package com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.test.core.app.ApplicationProvider;

import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.activities.MainLiveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: launches the app as the launcher does, lets the splash delay run, prints the screen
 * that comes up and writes it to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void launcherOpensTheStartPage() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // Uses the manifest's launcher entry instead of naming the splash class, so the test
        // follows whatever the launcher would open.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Three seconds of main-looper time lets the splash's delayed navigation run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // The splash only records the next intent; that activity has to be built by hand to show
        // it.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity shown = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("Started: " + shown.getClass().getSimpleName());
        View screen = shown.getWindow().getDecorView();
        // setup() has already measured and laid out the window, so the decor view has a nonzero
        // size to draw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory has to exist already; otherwise FileOutputStream throws and the
        // test fails before its assertions.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        assertEquals(MainLiveActivity.class, shown.getClass());
        assertTrue(splash.isFinishing());
        // The app is expected to force light mode by the time the first page shows.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }
}
