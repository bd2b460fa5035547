/*
 * Dexter callback on the Bluetooth share path. When every requested permission is granted, it
 * starts the system prompt that makes the adapter discoverable. When any permission is permanently
 * denied, it opens MainActivity's permission dialog. The two checks are separate ifs, so a report
 * where permissions are only denied, and not permanently, does nothing.
 */
package app.permission;

import android.content.Intent;

import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.MainActivity;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

/**
 * Once the advertise and connect permissions are granted, asks to make the device discoverable
 * for 300 seconds; MainActivity takes the answer under request code 232.
 */
public final class DiscoverablePermissionsListener implements MultiplePermissionsListener {

    public final MainActivity activity;

    public DiscoverablePermissionsListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        // Continuing skips any rationale screen and lets the system request go on.
        token.continuePermissionRequest();
    }

    @Override
    public final void onPermissionsChecked(MultiplePermissionsReport report) {
        if (report.areAllPermissionsGranted()) {
            Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_DISCOVERABLE");
            intent.putExtra("android.bluetooth.adapter.extra.DISCOVERABLE_DURATION", 300);
            // 232 must match MainActivity's result branch. FileShareTest shows that result code
            // 300, the granted duration, leads to the send, and that any other code gives a cancel
            // toast.
            activity.startActivityForResult(intent, 232);
        }
        if (report.isAnyPermissionPermanentlyDenied()) {
            MainActivity.showPermissionDialog(activity);
        }
    }
}
