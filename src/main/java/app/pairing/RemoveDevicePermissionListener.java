/*
 * Finishes a bond removal that had to wait for the BLUETOOTH_CONNECT permission. A grant re-checks
 * that the device is still bonded and then calls removeDevice; a permanent denial only shows a
 * toast and leaves the activity open.
 */
package app.pairing;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.widget.Toast;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.util.Set;

public final class RemoveDevicePermissionListener implements PermissionListener {
    public final PairedDevicesFragment fragment;
    public final BluetoothDevice device;

    public RemoveDevicePermissionListener(PairedDevicesFragment fragment, BluetoothDevice device) {
        this.fragment = fragment;
        this.device = device;
    }

    @Override
    public final void onPermissionDenied(PermissionDeniedResponse response) {
        // A denial that may be asked again is ignored, so nothing is removed and no message
        // appears.
        if (response.isPermanentlyDenied()) {
            Toast.makeText(fragment.requireContext(), "Permission Required", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    @SuppressLint({"MissingPermission"})
    public final void onPermissionGranted(PermissionGrantedResponse response) {
        PairedDevicesFragment owner = fragment;
        BluetoothDevice device = this.device;
        // The bonded set is read again at grant time, since the bond may have changed while the
        // request was open.
        Set<BluetoothDevice> bondedDevices = owner.bluetoothAdapter.getBondedDevices();
        if (bondedDevices.contains(device)) {
            owner.removeDevice(device);
        }
    }

    @Override
    public final void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        // Continues the request without showing an explanation.
        token.continuePermissionRequest();
    }
}
