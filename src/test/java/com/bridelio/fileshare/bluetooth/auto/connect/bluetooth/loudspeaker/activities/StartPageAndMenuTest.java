/*
 * Checks the start page and the main menu in Robolectric by clicking their views and reading which
 * screen each click starts. On the start page, a toolbar click opens or closes the drawer, and two
 * entries open the menu and the share screen. On the menu, each button needs the recording and
 * storage permissions. With all of them granted, a button starts its screen. With some missing, it
 * asks only for those and starts nothing. Building the menu also sets
 * MainMenuActivity.playbackService to the service that DeviceHost binds.
 */
package com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.test.core.app.ApplicationProvider;

import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.DeviceHost;
import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.MainActivity;
import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.R;
import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.Service.MediaPlaybackServiceClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartPageAndMenuTest {

    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void startPageTogglesTheDrawerAndOpensMenuAndShareScreens() {
        MainLiveActivity activity = Robolectric.setupActivity(MainLiveActivity.class);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);

        // The first click opens the drawer and the second, after it has settled, closes it.
        activity.findViewById(R.id.toolbar).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        activity.findViewById(R.id.toolbar).performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        activity.findViewById(R.id.startId).performClick();
        assertEquals(MainMenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.shareFile).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Runs the drawer's slide, which a device advances on each drawn frame. */
    private static void settle(DrawerLayout drawer) {
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    @Test
    public void menuButtonsOpenTheirScreensOnceEveryPermissionIsGranted() {
        // All three permissions the menu checks are granted, so no button should ask for any.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        DeviceHost.bindPlaybackService();
        MainMenuActivity activity = Robolectric.setupActivity(MainMenuActivity.class);
        int[] buttons = {R.id.llRealTimeMic, R.id.rlAnnounce, R.id.rlMusicList, R.id.cvMyCreation};
        Class<?>[] screens = {MicActivity.class, RecordingActivity.class, AllSongListActivity.class, SavedAnnounceActivity.class};
        // Each click's started intent is taken off the queue, so the next check sees only the next
        // button's start.
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void menuButtonAsksOnlyForTheMissingPermissionsAndOpensNothing() {
        // Only RECORD_AUDIO is granted, so both storage permissions are missing.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        DeviceHost.bindPlaybackService();
        MainMenuActivity activity = Robolectric.setupActivity(MainMenuActivity.class);

        activity.findViewById(R.id.rlMusicList).performClick();

        // the only start is the system's permission prompt
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        // Nothing else was queued, so the song list was not opened.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request names only the two missing storage permissions, in this order, with request
        // code 10.
        assertEquals(10, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                request.requestedPermissions);
    }

    @Test
    public void menuBindsThePlaybackService() {
        MediaPlaybackServiceClass service = DeviceHost.bindPlaybackService();
        // Cleared first, so the check below can only pass if building the menu sets it again.
        MainMenuActivity.playbackService = null;

        Robolectric.setupActivity(MainMenuActivity.class);
        // Runs what is left on the looper, where the bind result is delivered.
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(service, MainMenuActivity.playbackService);
    }
}
