/*
 * On a row click, decides whether to offer unpairing or pairing by checking the device against the
 * bonded set at that moment. It then shows a non-cancelable MaterialDialog. The positive button
 * gets a BondActionCallback with the fragment, the device and 1 for unpair or 0 for pair. Cancel
 * uses a shared static callback from CompletionCallback. The fragment's adapter is refreshed
 * straight after the dialog is shown.
 */
package app.devices;

import app.callback.ScannedDeviceCallback;
import app.pairing.BondActionCallback;
import app.pairing.CompletionCallback;
import app.pairing.DeviceScanFragment;

import android.bluetooth.BluetoothDevice;
import android.view.View;

import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.R;

import dev.shreyaspatil.MaterialDialog.MaterialDialog;
import dev.shreyaspatil.MaterialDialog.model.TextAlignment;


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
        ScannedDeviceCallback host = this$.host;
        final BluetoothDevice device = this$.devices.get(index);
        // Precondition: the adapter's host must be a DeviceScanFragment, whose bluetoothAdapter
        // and adapter fields are used here.
        DeviceScanFragment f = (DeviceScanFragment) host;
        // Checked at click time, so the choice follows the current bond state even if the row's
        // label is stale.
        if(f.bluetoothAdapter.getBondedDevices().contains(device)) {
            MaterialDialog dialog = new MaterialDialog.Builder(f.requireActivity())
                    .setTitle("Unpair?", TextAlignment.CENTER)
                    .setMessage("Are you sure want to UN_PAIR this device?")
                    .setCancelable(false)
                    .setPositiveButton("Unpair", new BondActionCallback(f, device, 1))
                    .setNegativeButton("Cancel", CompletionCallback.removeCallback)
                    .setAnimation(R.raw.unpair)
                    .build();
            dialog.show();
        } else {
            MaterialDialog dialog = new MaterialDialog.Builder(f.requireActivity())
                    .setTitle("Pair?", TextAlignment.CENTER)
                    .setMessage("Are you sure want to PAIR this device?")
                    .setCancelable(false)
                    .setPositiveButton("Pair", new BondActionCallback(f, device, 0))
                    .setNegativeButton("Cancel", CompletionCallback.pairCallback)
                    .setAnimation(R.raw.pair)
                    .build();
            dialog.show();
        }
        // Runs right after show, before the user answers, so the rebind reflects bond state at
        // click time and not the dialog's outcome.
        f.adapter.notifyDataSetChanged();
    }
}
