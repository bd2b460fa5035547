/*
 * Dexter callback for the share button. With storage granted, it builds a two-button choice dialog
 * from the costom_dialog layout and stores it on the activity, where the button listeners and the
 * tests reach it. A permanent denial opens MainActivity's permission dialog instead. A denial that
 * is not permanent shows nothing.
 */
package app.permission;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.MainActivity;
import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.R;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

/**
 * Once storage is granted, asks whether to share over Bluetooth or Wi-Fi. The dialog is kept in
 * activity.dialog, which the two button listeners dismiss.
 */
public final class StoragePermissionsListener implements MultiplePermissionsListener {

    public final MainActivity activity;

    public StoragePermissionsListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        // Continues the request without a rationale screen.
        token.continuePermissionRequest();
    }

    @Override
    public final void onPermissionsChecked(MultiplePermissionsReport report) {
        if (report.areAllPermissionsGranted()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            View dialogView = activity.getLayoutInflater().inflate(R.layout.costom_dialog, null);
            builder.setView(dialogView);
            // Both listeners get this listener and action 0. The Bluetooth button leads to the
            // file picker under request 223. The Wi-Fi button leads to File_Share, or to an
            // enable-Wi-Fi prompt when Wi-Fi is off, as FileShareTest checks.
            dialogView.findViewById(R.id.btnBluetooth).setOnClickListener(new FileChooserClickListener(this, 0));
            dialogView.findViewById(R.id.btnWifi).setOnClickListener(new ShareClickListener(this, 0));
            (activity.dialog = builder.create()).show();
        }
        // Checked even after a grant, though a fully granted report has nothing permanently
        // denied.
        if (report.isAnyPermissionPermanentlyDenied()) {
            MainActivity.showPermissionDialog(activity);
        }
    }
}
