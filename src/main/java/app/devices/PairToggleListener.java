package app.devices;

import app.callbacks.ScanDeviceHost;
import app.pairing.BondActionCallback;
import app.pairing.CompletionCallback;
import app.pairing.DeviceScanFragment;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.view.View;

import androidx.appcompat.widget.l_2;

import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.R;

import java.util.Objects;

/**
 * Offers to pair or unpair the device at the clicked position.
 */

public final class PairToggleListener implements View.OnClickListener {
    public final BondedDeviceAdapter adapter;
    public final int position;

    public PairToggleListener(BondedDeviceAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        final BondedDeviceAdapter this$ = adapter;
        final int index = position;
        ScanDeviceHost host = this$.host;
        // Looks up the device by bind-time position, so the list must still hold it at that index
        // when clicked.
        final BluetoothDevice device = this$.devices.get(index);
        // The host must be a DeviceScanFragment; any other host type throws ClassCastException
        // here.
        DeviceScanFragment f = (DeviceScanFragment) host;
        // The bond state at click time picks the dialog: bonded devices get Unpair, all others get
        // Pair.
        if(f.bluetoothAdapter.getBondedDevices().contains(device)) {
            Dialog dialog = new e4.d_2(
                    f.S(),
                    new l_2(
                            "Unpair?",
                            g4.c.CENTER
                    ),
                    new g4.b_2.a_2(
                            "Are you sure want to UN_PAIR this device?"
                    ),
                    false,
                    new g4.a_2(
                            "Unpair",
                            new BondActionCallback(f, device, 1)
                    ),
                    new g4.a_2(
                            "Cancel",
                            CompletionCallback.UNPAIR_CANCEL
                    ),
                    R.raw.unpair
            ).a;
            // Throws with this message if the built dialog is null, instead of failing later
            // inside show().
            Objects.requireNonNull(dialog,
                    "Called method on null Dialog. Create dialog using `Builder` before calling on Dialog");
            dialog.show();
        } else {
            // Same dialog layout; the BondActionCallback code is 0 here, against 1 in the unpair
            // branch.
            Dialog dialog = new e4.d_2(
                    f.S(),
                    new l_2(
                            "Pair?",
                            g4.c.CENTER
                    ),
                    new g4.b_2.a_2(
                            "Are you sure want to PAIR this device?"
                    ),
                    false,
                    new g4.a_2(
                            "Pair",
                            new BondActionCallback(f, device, 0)
                    ),
                    new g4.a_2(
                            "Cancel",
                            CompletionCallback.PAIR_CANCEL
                    ),
                    R.raw.pair
            ).a;
            Objects.requireNonNull(dialog,
                    "Called method on null Dialog. Create dialog using `Builder` before calling on Dialog");
            dialog.show();
        }
        // Runs as soon as show() returns, so it happens before the user picks either button.
        f.adapter.d();
    }
}
