/*
 * Click handler that closes the fragment's dialog and then removes the bond of one device. On API
 * 23 and later, it removes the bond at once if the adapter still lists the device as bonded. Below
 * that, it asks for BLUETOOTH_CONNECT when the permission is not held and leaves the removal to
 * RemoveDevicePermissionListener.
 */
package app.pairing;

import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import com.karumi.dexter.Dexter;

import androidx.core.content.ContextCompat;

public final class RemoveDeviceClickListener implements View.OnClickListener {
    public final PairedDevicesFragment fragment;
    public final BluetoothDevice device;

    public RemoveDeviceClickListener(PairedDevicesFragment fragment, BluetoothDevice device) {
        this.fragment = fragment;
        this.device = device;
    }

    @Override
    public final void onClick(View view) {
        PairedDevicesFragment owner = fragment;
        BluetoothDevice device = this.device;
        owner.dialog.dismiss();
        if (Build.VERSION.SDK_INT >= 23) {
            // The bonded-set check keeps removeDevice from running on a device whose bond is
            // already gone.
            if (owner.bluetoothAdapter.getBondedDevices().contains(device)) {
                owner.removeDevice(device);
            }
            return;
        }
        if (ContextCompat.checkSelfPermission(owner.requireContext(), "android.permission.BLUETOOTH_CONNECT") != PackageManager.PERMISSION_GRANTED) {
            Dexter.withContext(owner.requireContext())
                    .withPermission("android.permission.BLUETOOTH_CONNECT")
                    .withListener(new RemoveDevicePermissionListener(owner, device))
                    .check();
        }
    }
}
