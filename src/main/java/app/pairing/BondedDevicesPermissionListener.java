/*
 * Receives the outcome of the BLUETOOTH_CONNECT request made by PairedDevicesFragment: a grant
 * loads the adapter's bonded devices into the fragment's devices list, and a permanent denial
 * shows a toast and closes the activity.
 */
package app.pairing;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.widget.Toast;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.util.ArrayList;
import java.util.Set;

public final class BondedDevicesPermissionListener implements PermissionListener {
    public final PairedDevicesFragment fragment;

    public BondedDevicesPermissionListener(PairedDevicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPermissionDenied(PermissionDeniedResponse response) {
        // A denial that can still be asked again does nothing and leaves devices unset.
        if (response.isPermanentlyDenied()) {
            Toast.makeText(fragment.requireContext(), "permission required", Toast.LENGTH_SHORT).show();
            fragment.requireActivity().finish();
        }
    }

    @Override
    public final void onPermissionGranted(PermissionGrantedResponse response) {
        PairedDevicesFragment owner = fragment;
        owner.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> bondedDevices = owner.bluetoothAdapter.getBondedDevices();
        // Copies the bonded Set into an ArrayList, so removeDevice can later remove entries from
        // it.
        owner.devices = new ArrayList<BluetoothDevice>(bondedDevices);
    }

    @Override
    public final void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        // Resumes the request at once without showing any explanation to the user.
        token.continuePermissionRequest();
    }
}
