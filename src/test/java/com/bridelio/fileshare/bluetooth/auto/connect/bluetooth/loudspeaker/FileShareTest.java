/*
 * Robolectric tests for MainActivity's menu, its two share paths and File_Share. Tests grant
 * permissions up front so Dexter's listeners answer at once. They register fake send targets and
 * document providers in the shadow package manager, then feed results back through
 * ShadowActivity.receiveResult or onActivityResult directly. Request codes tie the steps together:
 * 223 for the Bluetooth file pick, 232 for the discoverable prompt and 12 for File_Share's
 * multi-pick. DeviceHost supplies media stores under the authorities the path lookup queries.
 */
package com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.test.core.app.ApplicationProvider;

import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.share_files.File_Share;
import com.karumi.dexter.DexterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FileShareTest {

    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * Used to add activities and providers, so intents and document URIs resolve as on a phone.
     */
    private final ShadowPackageManager pm = shadowOf(app.getPackageManager());

    /** FileProvider keeps each authority's roots in a static cache: drop the last test's temp folders. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // getDeclaredField throws NoSuchFieldException if the field is absent, which would fail
        // every test here before it starts.
        java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void menuOpensSettingsBluetoothSettingsPairedDevicesAndTheShareDialog() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.settings).performClick();
        // getNextStartedActivity pops one intent per call, so each click's intent is read right
        // after that click.
        assertEquals(Setting_Activity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.scanBluetooth).performClick();
        assertEquals("android.settings.BLUETOOTH_SETTINGS", shadow.getNextStartedActivity().getAction());

        // Paired asks for BLUETOOTH_CONNECT through Dexter's prompt; once granted the list opens
        activity.findViewById(R.id.pairedDevices).performClick();
        // Without the permission, the click starts Dexter's activity. Building that activity from
        // its intent runs the real request and exposes what was asked.
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, shadow.getNextStartedActivity()).setup().get();
        String[] asked = shadowOf(dexter).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.BLUETOOTH_CONNECT));
        shadowOf(app).grantPermissions(asked);
        // new int[n] is all zeros, which is PERMISSION_GRANTED for each requested permission.
        dexter.onRequestPermissionsResult(42, asked, new int[asked.length]);
        assertPaired(shadow.getNextStartedActivity());
        // Once granted, a second click goes straight to the paired list.
        activity.findViewById(R.id.pairedDevices).performClick();
        assertPaired(shadow.getNextStartedActivity());

        // Storage is granted first so the share click shows the choice dialog at once.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.shareFiles).performClick();
        assertTrue(activity.dialog.isShowing());
        assertEquals("Bluetooth", ((TextView) activity.dialog.findViewById(R.id.btnBluetooth)).getText().toString());
        assertEquals("WiFi", ((TextView) activity.dialog.findViewById(R.id.btnWifi)).getText().toString());
    }

    private static void assertPaired(Intent started) {
        assertEquals(Fragment_activity.class.getName(), started.getComponent().getClassName());
        assertEquals("paired", started.getStringExtra("whichFrag"));
    }

    @Test
    public void bluetoothSharePicksAFileMakesTheDeviceDiscoverableAndSendsItToBluetooth() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT);
        // Gives ACTION_SEND a Bluetooth handler, so the final send can be pinned to it.
        sendTarget("com.android.bluetooth", "com.android.bluetooth.opp.BluetoothOppLauncherActivity");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.shareFiles).performClick();
        AlertDialog choice = activity.dialog;
        choice.findViewById(R.id.btnBluetooth).performClick();
        assertFalse(choice.isShowing());

        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        // 223 is the Bluetooth file pick. The picker comes wrapped in a chooser, hence inner().
        assertEquals(223, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, inner(pick.intent).getAction());
        File file = new File(Environment.getExternalStorageDirectory(), "Music/song.mp3");
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // A file URI resolves straight to its path, with no query.
        assertEquals(file.getPath(), activity.sharedFile.getPath());

        // activity.dialog now holds a new dialog, and its second button reads Share.
        TextView share = activity.dialog.findViewById(R.id.btnWifi);
        assertEquals("Share", share.getText().toString());
        share.performClick();
        ShadowActivity.IntentForResult discoverable = shadow.getNextStartedActivityForResult();
        assertEquals(232, discoverable.requestCode);
        assertEquals("android.bluetooth.adapter.action.REQUEST_DISCOVERABLE", discoverable.intent.getAction());
        assertEquals(300, discoverable.intent.getIntExtra("android.bluetooth.adapter.extra.DISCOVERABLE_DURATION", 0));

        // The discoverable prompt answers with the granted duration as its result code, so 300
        // means accepted.
        shadow.receiveResult(discoverable.intent, 300, null);
        Intent send = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(new ComponentName("com.android.bluetooth", "com.android.bluetooth.opp.BluetoothOppLauncherActivity"),
                send.getComponent());
        // The file goes out as a FileProvider URI under the package name plus .provider, and the
        // send is pinned to the Bluetooth component.
        assertEquals(FileProvider.getUriForFile(activity, app.getPackageName() + ".provider", file),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void wifiShareOpensFileShareWhichSendsEveryPickedFile() {
        MainActivity activity = shareOverWifi(true);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(File_Share.class.getName(), opened.getComponent().getClassName());

        // Built from the very intent MainActivity started, so extras pass through unchanged.
        File_Share fileShare = Robolectric.buildActivity(File_Share.class, opened).setup().get();
        ShadowActivity shadow = shadowOf(fileShare);
        fileShare.findViewById(R.id.selectFiles).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(12, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, inner(pick.intent).getAction());
        assertTrue(inner(pick.intent).getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        Uri one = Uri.parse("content://some.authority/1");
        Uri two = Uri.parse("content://some.authority/2");
        // Two picks delivered as clip data with no data URI, the shape a multi-select result
        // takes.
        ClipData clip = ClipData.newRawUri("", one);
        clip.addItem(new ClipData.Item(two));
        Intent several = new Intent();
        several.setClipData(clip);
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, several);
        assertSent(shadow.getNextStartedActivity(), one, two);

        // a single pick comes as the data URI
        fileShare.onActivityResult(12, Activity.RESULT_OK, new Intent().setData(one));
        assertSent(shadow.getNextStartedActivity(), one);
    }

    private static void assertSent(Intent chooser, Uri... files) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps one ACTION_SEND_MULTIPLE carrying every URI in pick order.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, inner(chooser).getAction());
        assertEquals(Arrays.asList(files), inner(chooser).getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void wifiOffOffersEnableWifiWhichOpensTheWifiPanel() {
        MainActivity activity = shareOverWifi(false);
        // With Wi-Fi off, nothing starts. Instead the dialog becomes an enable prompt.
        assertNull(shadowOf(activity).getNextStartedActivity());
        AlertDialog enable = activity.dialog;
        TextView button = enable.findViewById(R.id.btnWifi);
        assertEquals("Enable WiFi", button.getText().toString());

        button.performClick();
        assertFalse(enable.isShowing());
        // The Wi-Fi panel is started for a result.
        assertEquals("android.settings.panel.action.WIFI", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    private MainActivity shareOverWifi(boolean wifiOn) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Toggling the activity's own WifiManager field decides which branch the Wi-Fi button
        // takes.
        activity.wifiManager.setWifiEnabled(wifiOn);
        activity.findViewById(R.id.shareFiles).performClick();
        AlertDialog choice = activity.dialog;
        choice.findViewById(R.id.btnWifi).performClick();
        assertFalse(choice.isShowing());
        return activity;
    }

    @Test
    public void pickedFileResolvesToItsPathForEachUriKind() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // A content URI of the form authority/files/id is resolved by a "_data" query.
        // DeviceHost's store turns the trailing number into an _id lookup.
        long id = DeviceHost.mediaStore("some.authority").add(null, "a", "/sdcard/a.mp3", null, false);
        assertEquals("/sdcard/a.mp3", pick(activity, Uri.parse("content://some.authority/files/" + id)));

        String storage = "com.android.externalstorage.documents";
        // Registering a provider with the documents interface makes URIs of this authority count
        // as document URIs.
        documentsProvider(storage);
        // primary:Download/b.txt maps to the external storage root plus Download/b.txt.
        assertEquals(Environment.getExternalStorageDirectory() + "/Download/b.txt",
                pick(activity, DocumentsContract.buildDocumentUri(storage, "primary:Download/b.txt")));

        String media = "com.android.providers.media.documents";
        documentsProvider(media);
        long image = DeviceHost.mediaStore("media").add(null, "c", "/sdcard/DCIM/c.jpg", null, false);
        // image:<id> and document:<id> are both looked up by id in the store registered as media.
        assertEquals("/sdcard/DCIM/c.jpg", pick(activity, DocumentsContract.buildDocumentUri(media, "image:" + image)));
        long document = DeviceHost.mediaStore("media").add(null, "f", "/sdcard/Documents/f.pdf", null, false);
        assertEquals("/sdcard/Documents/f.pdf", pick(activity, DocumentsContract.buildDocumentUri(media, "document:" + document)));

        String downloads = "com.android.providers.downloads.documents";
        documentsProvider(downloads);
        long download = DeviceHost.mediaStore("downloads").add(null, "d", "/sdcard/Download/d.pdf", null, false);
        // A numeric downloads id is looked up in the store registered as downloads.
        assertEquals("/sdcard/Download/d.pdf", pick(activity, DocumentsContract.buildDocumentUri(downloads, "" + download)));
        // A raw: id carries the path itself, which comes back as is.
        assertEquals("/sdcard/Download/e.txt", pick(activity, DocumentsContract.buildDocumentUri(downloads, "raw:/sdcard/Download/e.txt")));
    }

    @Test
    public void aPickedFileWithNoKnownPathIsNotOffered() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        String downloads = "com.android.providers.downloads.documents";
        documentsProvider(downloads);
        DeviceHost.mediaStore("some.authority");
        // msf:12 and an id the empty store lacks both resolve to no path.
        for (Uri uri : new Uri[]{DocumentsContract.buildDocumentUri(downloads, "msf:12"), Uri.parse("content://some.authority/files/7")}) {
            activity.onActivityResult(223, Activity.RESULT_OK, new Intent().setData(uri));
            assertEquals("File not found", ShadowToast.getTextOfLatestToast());
            // With no path there is only the toast: no dialog is built.
            assertNull(activity.dialog);
        }
    }

    private static String pick(MainActivity activity, Uri uri) {
        activity.onActivityResult(223, Activity.RESULT_OK, new Intent().setData(uri));
        return activity.sharedFile.getPath();
    }

    @Test
    public void discoverableAnswerOtherThan300CancelsAndOnlyBluetoothMayTakeTheFile() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.sharedFile = new File(Environment.getExternalStorageDirectory(), "a.txt");
        // Any result other than 300 under 232 counts as cancelled.
        activity.onActivityResult(232, Activity.RESULT_CANCELED, null);
        assertEquals("Bluetooth is cancelled", ShadowToast.getTextOfLatestToast());

        // nothing can take the send: no toast, nothing started
        activity.onActivityResult(232, 300, null);
        // Still one toast: with no ACTION_SEND handler at all, the code neither toasts nor starts
        // anything.
        assertEquals(1, ShadowToast.shownToastCount());
        // Now a send handler exists outside the Bluetooth package. It must not be used, and the
        // not-found toast shows instead.
        sendTarget("com.example.mail", "com.example.mail.Compose");
        activity.onActivityResult(232, 300, null);
        assertEquals("Bluetooth not found", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private void sendTarget(String pkg, String cls) {
        ComponentName component = new ComponentName(pkg, cls);
        pm.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        try {
            // A wildcard type lets the filter match whatever type the send carries. addDataType
            // can only fail on a malformed type, so failure is turned into a test error.
            filter.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        pm.addIntentFilterForActivity(component, filter);
    }

    private void documentsProvider(String authority) {
        // Package and class names are derived from the authority, so each call yields a distinct
        // provider component.
        ProviderInfo provider = new ProviderInfo();
        provider.authority = authority;
        provider.packageName = authority;
        provider.name = authority + ".Documents";
        pm.addOrUpdateProvider(provider);
        // The PROVIDER_INTERFACE filter is what marks this provider as a documents provider.
        pm.addIntentFilterForProvider(new ComponentName(authority, provider.name),
                new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
    }

    private static Intent inner(Intent chooser) {
        // Chooser and picker intents carry the real intent in EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
