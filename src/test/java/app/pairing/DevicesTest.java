/*
 * Robolectric tests for Fragment_activity's paired and scan screens, driven through the real
 * adapters and dialogs. Each test grants permissions, opens the activity with the whichFrag extra,
 * and shapes Bluetooth state through shadows: bond() seeds bonded devices and found() broadcasts
 * ACTION_FOUND. row() lays out the RecyclerView so its view holders exist. Steps that post work
 * end in idle(), which drains the main looper so the asserts see settled UI.
 */
package app.pairing;

import static android.bluetooth.BluetoothDevice.BOND_BONDED;
import static android.bluetooth.BluetoothDevice.BOND_NONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.Fragment_activity;
import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.R;
import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashSet;

@RunWith(RobolectricTestRunner.class)
public class DevicesTest {
    /**
     * The paired screen is opened with only the connect permission, the scan screen with connect
     * and scan.
     */
    private static final String CONNECT = "android.permission.BLUETOOTH_CONNECT", SCAN = "android.permission.BLUETOOTH_SCAN";
    private final Application app = ApplicationProvider.getApplicationContext();
    private final BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();

    @Test
    public void pairedScreenListsBondedDevicesAndYesUnpairsTheRow() {
        // A null name checks the row's fallback text from R.string.null_value.
        BluetoothDevice speaker = device("00:11:22:33:44:55", "Speaker"), unnamed = device("66:77:88:99:AA:BB", null);
        bond(speaker, unnamed);
        Fragment_activity a = open("paired", CONNECT).get();
        // Rows follow the bonded set's order, which the LinkedHashSet in bond() keeps as given.
        assertEquals("Speaker|00:11:22:33:44:55|Paired", texts(row(a, R.id.pairedRec, 0)));
        String unknown = app.getString(R.string.null_value) + "|66:77:88:99:AA:BB|Paired";
        assertEquals(unknown, texts(row(a, R.id.pairedRec, 1)));
        PairedDevicesFragment f = (PairedDevicesFragment) a.getSupportFragmentManager().findFragmentById(R.id.frag_frame);

        // Declining first on the unnamed row checks that No only closes the dialog; that device
        // stays bonded to the end.
        row(a, R.id.pairedRec, 1).performClick();
        click(f.dialog, R.id.btnWifi, "No");
        assertFalse(f.dialog.isShowing());
        row(a, R.id.pairedRec, 0).performClick();
        // Yes removes the speaker's bond. The shadow can remove it only because bond() marked a
        // created bond.
        click(f.dialog, R.id.btnBluetooth, "Yes");

        assertFalse(f.dialog.isShowing());
        assertEquals("Device removed successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(BOND_NONE, speaker.getBondState());
        assertEquals(BOND_BONDED, unnamed.getBondState());
        // One row is left, and the unnamed device has moved up to position 0.
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.pairedRec)).getAdapter().getItemCount());
        assertEquals(unknown, texts(row(a, R.id.pairedRec, 0)));
    }

    @Test
    public void pairedScreenWithNoBondedDeviceShowsTheAnimation() {
        // Nothing is bonded in this test, so the empty state shows the animation.
        Fragment_activity a = open("paired", CONNECT).get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.animationView).getVisibility());
    }

    /** A device's socket, whose connect blocks until the link opens; it notes the thread it ran on. */
    @Implements(BluetoothSocket.class)
    public static class ConnectingSocket extends ShadowBluetoothSocket {
        /**
         * volatile because it is written on whatever thread runs connect and read on the test
         * thread.
         */
        static volatile Thread connectThread;

        @Implementation
        protected void connect() throws IOException {
            connectThread = Thread.currentThread();
            super.connect();
        }
    }

    @Test
    @Config(shadows = ConnectingSocket.class)
    public void scanListsEachFoundDeviceOnceAndPairsOverRfcomm() throws InterruptedException {
        BluetoothDevice phone = device("00:11:22:33:44:55", "Phone"), speaker = device("66:77:88:99:AA:BB", "Speaker");
        bond(speaker);
        ActivityController<Fragment_activity> c = open("scan", CONNECT, SCAN);
        Fragment_activity a = c.get();
        // Opening the scan screen with both permissions starts discovery.
        assertTrue(bt.isDiscovering());
        found(phone);
        // The same device broadcast twice must still give one row: three broadcasts give two rows.
        found(phone);
        found(speaker);
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("Phone|00:11:22:33:44:55|", texts(row(a, R.id.recyclerView, 0)));
        // The third text reads Paired for a bonded find and is empty for an unbonded one.
        assertEquals("Speaker|66:77:88:99:AA:BB|Paired", texts(row(a, R.id.recyclerView, 1)));

        row(a, R.id.recyclerView, 0).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Pair?", text(d.findViewById(R.id.textView_title)));
        click(d, R.id.button_positive, "Pair");
        assertFalse(d.isShowing());
        // Pairing finishes off the main thread, so the test polls up to 50 times at 100 ms, about
        // 5 seconds. Each round drains the looper so a posted toast can land.
        for (int i = 0; i < 50 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals("Successfully paired with device Phone!", ShadowToast.getTextOfLatestToast());
        // connect must not have run on the main looper's thread.
        assertNotSame(Looper.getMainLooper().getThread(), ConnectingSocket.connectThread);

        // unpaired elsewhere: its row, bound again on the next tap, no longer says paired
        shadowOf(bt).setBondedDevices(new LinkedHashSet<>());
        row(a, R.id.recyclerView, 1).performClick();
        assertEquals("Speaker|66:77:88:99:AA:BB|", texts(row(a, R.id.recyclerView, 1)));

        // Tearing the activity down must unregister the discovery receiver, leaving no receiver
        // for ACTION_FOUND.
        c.pause().stop().destroy();
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(BluetoothDevice.ACTION_FOUND)).isEmpty());
    }

    @Test
    public void scanRowOffersUnpairForBondedDevicesAndCancelOnlyCloses() {
        BluetoothDevice speaker = device("66:77:88:99:AA:BB", "Speaker");
        bond(speaker);
        Fragment_activity a = open("scan", CONNECT, SCAN).get();
        // A bonded device found by the scan.
        found(speaker);

        row(a, R.id.recyclerView, 0).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // A bonded row offers unpair instead of pair.
        assertEquals("Unpair?", text(d.findViewById(R.id.textView_title)));
        click(d, R.id.button_negative, "Cancel");
        assertFalse(d.isShowing());
        // Cancel only closes the dialog, leaving the bond in place.
        assertEquals(BOND_BONDED, speaker.getBondState());

        row(a, R.id.recyclerView, 0).performClick();
        d = ShadowDialog.getLatestDialog();
        click(d, R.id.button_positive, "Unpair");
        assertFalse(d.isShowing());
        assertEquals(BOND_NONE, speaker.getBondState());
        assertEquals("Speaker removed successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingTheScanAfterRefusedPermissionsClosesCleanly() {
        // Nothing is granted, so opening the scan starts Dexter's request activity instead.
        ActivityController<Fragment_activity> c = open("scan");
        // Dexter's activity is built from the intent the scan screen started, so it runs the real
        // request.
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // -1 for each permission reports both as denied.
        dexter.onRequestPermissionsResult(42, new String[]{CONNECT, SCAN}, new int[]{-1, -1});
        // Refusal must leave discovery off and finish the activity, and the teardown that follows
        // must complete without throwing.
        assertFalse(bt.isDiscovering());
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
    }

    @Test
    public void scanThatFindsNothingWhileDiscoveringShowsTheAnimation() {
        Fragment_activity a = open("scan", CONNECT, SCAN).get();
        // With discovery cancelled, the late find must not make a row. The finished broadcast then
        // leaves the list hidden and the animation shown.
        bt.cancelDiscovery();
        found(device("00:11:22:33:44:55", "Late"));
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        idle();
        assertEquals(View.GONE, a.findViewById(R.id.recyclerView).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.animationView).getVisibility());
    }

    private BluetoothDevice device(String address, String name) {
        // Shadow-built device; a null name leaves it unnamed.
        BluetoothDevice d = ShadowBluetoothDevice.newInstance(address);
        shadowOf(d).setName(name);
        return d;
    }

    /** A bond the shadow can remove again: bonded state and a created bond. */
    private void bond(BluetoothDevice... devices) {
        for (BluetoothDevice d : devices) {
            shadowOf(d).setBondState(BOND_BONDED);
            shadowOf(d).setCreatedBond(true);
        }
        // The adapter's bonded set is replaced, not merged, so each call lists every bonded
        // device. LinkedHashSet keeps the argument order.
        shadowOf(bt).setBondedDevices(new LinkedHashSet<>(Arrays.asList(devices)));
    }

    private ActivityController<Fragment_activity> open(String which, String... permissions) {
        // Granting before setup lets the screen's permission check pass without Dexter's prompt.
        shadowOf(app).grantPermissions(permissions);
        ActivityController<Fragment_activity> c = Robolectric.buildActivity(Fragment_activity.class,
                new Intent(app, Fragment_activity.class).putExtra("whichFrag", which)).setup();
        idle();
        return c;
    }

    private void found(BluetoothDevice d) {
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, d));
        idle();
    }

    private static View row(Fragment_activity a, int list, int position) {
        RecyclerView r = a.findViewById(list);
        // Without a measure and layout pass no view holders exist, and
        // findViewHolderForAdapterPosition would return null.
        r.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        r.layout(0, 0, 480, 800);
        return r.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String texts(View row) {
        // Name, MAC and pair label joined by "|", e.g. Speaker|00:11:22:33:44:55|Paired.
        return text(row.findViewById(R.id.deviceName)) + "|" + text(row.findViewById(R.id.deviceMac)) + "|" + text(row.findViewById(R.id.pairDevice));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static void click(Dialog d, int id, String label) {
        // Checking the label first makes sure the click hits the intended button.
        assertEquals(label, text(d.findViewById(id)));
        d.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        // Runs every task posted to the main looper, so broadcasts, dialogs and toasts settle
        // before the next assert.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
