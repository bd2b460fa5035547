/*
 * A dialog button handler that cancels the dialog and then opens the system app-details screen for
 * the activity's package.
 */
package app.permission;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.MainActivity;

public final class OpenSettingsClickListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public OpenSettingsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // A package: URI built from the activity's own package name targets this app's details
        // page, and the result returns under request code 101.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, 101);
    }
}
