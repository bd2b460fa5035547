/*
 * Handles the result of Dexter's Bluetooth permission request. When every permission is granted,
 * it shows a progress dialog that cannot be cancelled, asks the default adapter to enable
 * Bluetooth and opens paired devices on the activity. If any permission is permanently denied, it
 * hands off to the activity's permission dialog.
 */
package app.permission;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.widget.Toast;

import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.MainActivity;
import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.R;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

public final class BluetoothPermissionsListener implements MultiplePermissionsListener {

    public final MainActivity activity;

    public BluetoothPermissionsListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        // Goes straight on to the system prompt without showing any rationale to the user.
        token.continuePermissionRequest();
    }

    @Override
    @SuppressLint("MissingPermission")
    public final void onPermissionsChecked(MultiplePermissionsReport report) {

        if (report.areAllPermissionsGranted()) {
            ProgressDialog dialog = new ProgressDialog(activity);
            dialog.setTitle("Checking Bluetooth");
            dialog.setMessage("wait....");
            dialog.setCancelable(false);
            dialog.show();

            BluetoothAdapter btAdapt = BluetoothAdapter.getDefaultAdapter();

            // When enable() returns false, the user is told to turn Bluetooth on and enable() is
            // tried once more. Paired devices open only if that second call returns true.
            if (!btAdapt.enable()) {
                Toast.makeText(activity, activity.getResources().getString(R.string.turn_on_bluetooth),
                        Toast.LENGTH_SHORT).show();
                if (btAdapt.enable())
                    activity.openPairedDevices();
                // The dialog is dismissed on this path and on the other, so it does not stay on
                // screen.
                dialog.dismiss();
            } else {
                dialog.dismiss();
                activity.openPairedDevices();
            }
        }

        // This check is separate from the grant check, so it runs whatever the grant outcome was.
        if (report.isAnyPermissionPermanentlyDenied()) {
            MainActivity.showPermissionDialog(activity);
        }
    }
}
