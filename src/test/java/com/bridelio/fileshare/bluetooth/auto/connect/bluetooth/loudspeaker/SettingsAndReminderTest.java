/*
 * Robolectric tests for the settings screen and the daily reminder. The language spinner is
 * expected to save and apply a choice only after a real touch. The notify switch, share, store and
 * privacy rows are checked. The reminder alarm is checked from scheduling through to the posted
 * notification, and so are the boot and notify-off paths. Each test runs with the default time
 * zone moved so that local time is noon, and the zone is put back afterwards so other tests see
 * the real one.
 */
package com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;
import androidx.test.core.app.ApplicationProvider;

import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.Utils.TestingServiceClass;
import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.activities.MainLiveActivity;
import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.activities.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Instant;
import java.time.ZoneOffset;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndReminderTest {

    /**
     * Every test reads preferences, alarms and started activities through this application
     * context, whose shadow records them.
     */
    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * Captured when the test instance is built, before atNoon changes the default, so restoreZone
     * can put the real zone back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    /** Local noon, whatever the hour: 08:00 today has passed. */
    @Before
    public void atNoon() {
        // Picks a GMT offset that makes the local hour 12. At 03:xx UTC the offset is 12 - 3 = +9,
        // giving "GMT+09:00". At 20:xx UTC it is -8, giving "GMT-08:00". The "%+03d" format always
        // writes a sign and two digits. Offsets run from -11 to +12, and the minutes are left as
        // they are.
        int utcHour = Instant.ofEpochMilli(System.currentTimeMillis()).atZone(ZoneOffset.UTC).getHour();
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - utcHour)));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Reads the stored language code, or null when none has been saved, from the same preferences
     * file the settings screen writes.
     */
    private String savedLanguage() {
        return app.getSharedPreferences("language_pref", Context.MODE_PRIVATE).getString("language", null);
    }

    @Test
    public void touchedLanguageChoiceIsSavedAndRestartsTheAppInIt() {
        Setting_Activity settings = Robolectric.setupActivity(Setting_Activity.class);
        Spinner spinner = settings.findViewById(R.id.coursesspinner);

        // A down event is sent to the spinner first, because the next test shows that a selection
        // made without a touch is neither saved nor applied.
        spinner.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Position 6 is expected to mean French, as the assertions that follow show.
        spinner.setSelection(6);
        // Lets the posted selection callback run before the results are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("fr", savedLanguage());
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
        // The language only shows up once another activity is built after the restart, so the
        // locale is read there.
        Robolectric.setupActivity(MainLiveActivity.class);
        assertEquals(Locale.FRENCH, Locale.getDefault());
        assertEquals("fr", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void untouchedSelectionChangesNothingAndResumeShowsTheSavedLanguage() {
        // Seeds Japanese before the screen opens, so onCreate has a saved value to show in the
        // spinner.
        app.getSharedPreferences("language_pref", Context.MODE_PRIVATE).edit().putString("language", "ja").commit();
        Setting_Activity settings = Robolectric.setupActivity(Setting_Activity.class);
        Spinner spinner = settings.findViewById(R.id.coursesspinner);
        assertEquals("Japanese", spinner.getSelectedItem());

        // Selecting without a prior touch should count as the screen restoring its own state, not
        // as a choice by the user.
        spinner.setSelection(7);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("ja", savedLanguage());
        // A null next activity means no restart was launched.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void notifySwitchStartsOnAndSavesItsState() {
        Setting_Activity settings = Robolectric.setupActivity(Setting_Activity.class);
        SwitchCompat notify = settings.findViewById(R.id.notify);
        // With no saved preference, the switch starts checked.
        assertTrue(notify.isChecked());

        notify.performClick();

        // Reads with a default of true, so the assertion only passes if false was actually
        // written.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isNotify", true));
    }

    @Test
    public void rowsShareTheStoreLinkAndOpenTheStoreAndPrivacyPages() {
        Setting_Activity settings = Robolectric.setupActivity(Setting_Activity.class);
        // The share row and the store row are both expected to use this exact URL built from the
        // package name.
        String store = "http://play.google.com/store/apps/details?id=" + app.getPackageName();

        settings.findViewById(R.id.thirdRelative).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent is wrapped inside the chooser as its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(store, share.getStringExtra(Intent.EXTRA_TEXT));

        settings.findViewById(R.id.fourRelative).performClick();
        assertEquals(store, shadowOf(settings).getNextStartedActivity().getDataString());
        settings.findViewById(R.id.fiveRelative).performClick();
        Intent privacy = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(app.getString(R.string.privacy_policy_url), privacy.getDataString());
    }

    @Test
    public void reminderIsScheduledDailyAtEightAndPostsItsNotification() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Opening the main screen while notify is on starts the reminder service.
        Intent started = shadowOf(main).getNextStartedService();
        assertEquals(TestingServiceClass.class.getName(), started.getComponent().getClassName());
        // Running the service through create and destroy is what should schedule the alarm checked
        // below.
        Robolectric.buildService(TestingServiceClass.class, started).create().destroy();

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        // atNoon made local time noon, so an 08:00 trigger in the future has to be tomorrow's. A
        // trigger for today would already have passed and would fire at once.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis()); // tomorrow's, not one at once

        // Fires the alarm's pending intent the way the system would at 08:00, then idles so the
        // receiver runs and posts the notification.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The reminder notification is looked up by id 99.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(99);
        assertEquals("Alarm", notification.getChannelId());
        assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle());
        assertEquals(app.getString(R.string.testing), shadowOf(notification).getContentText());
    }

    @Test
    public void bootSetsTheReminderAgainAndTurningNotifyOffCancelsIt() {
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // Both broadcasts are sent. Exactly one alarm afterwards shows that the pair does not
        // leave two reminders scheduled.
        app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        assertTrue(shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs() > System.currentTimeMillis());

        // With notify off, the main screen should start no service, and running the service should
        // cancel the alarm set above.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isNotify", false).commit();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertNull(shadowOf(main).getNextStartedService());
        Robolectric.buildService(TestingServiceClass.class).create().destroy();
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        // A later boot must not set the reminder again while notify stays off.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }
}
