/*
 * Handles clicks on the main activity's buttons; the action number picks one of four paths. These
 * are: open Bluetooth settings, request storage permissions through Dexter, make the device
 * discoverable, or just dismiss the activity's current dialog. Permission results go to
 * StoragePermissionsListener or DiscoverablePermissionsListener. Errors go to ToastErrorListener,
 * whose kind (1 or 0) shows the same toast either way.
 */
package app.permission;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.MainActivity;
import com.karumi.dexter.Dexter;

public final class MainMenuClickListener implements View.OnClickListener {

    public final MainActivity activity;
    public final int action;

    public MainMenuClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                Intent intent = new Intent();
                intent.setAction("android.settings.BLUETOOTH_SETTINGS");
                activity.startActivity(intent);
                break;
            }
            case 1:
                // Requests storage read and write permissions; onSameThread delivers the callbacks
                // on the calling thread.
                Dexter.withContext(activity)
                        .withPermissions("android.permission.READ_EXTERNAL_STORAGE",
                                "android.permission.WRITE_EXTERNAL_STORAGE")
                        .withListener(new StoragePermissionsListener(activity))
                        .withErrorListener(new ToastErrorListener(activity, 1))
                        .onSameThread().check();
                break;
            case 2:
                // The dialog is dismissed before either branch, so it does not sit over the
                // permission prompt or the system dialog.
                activity.dialog.dismiss();
                // API 31 and later require the advertise and connect runtime permissions first,
                // and DiscoverablePermissionsListener takes over from there.
                if (Build.VERSION.SDK_INT >= 31) {
                    Dexter.withContext(activity)
                            .withPermissions("android.permission.BLUETOOTH_ADVERTISE",
                                    "android.permission.BLUETOOTH_CONNECT")
                            .withListener(new DiscoverablePermissionsListener(activity))
                            .withErrorListener(new ToastErrorListener(activity, 0))
                            .onSameThread().check();
                } else {
                    Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_DISCOVERABLE");
                    // Asks the system for 300 seconds of discoverability, and the outcome arrives
                    // under request code 232.
                    intent.putExtra("android.bluetooth.adapter.extra.DISCOVERABLE_DURATION", 300);
                    activity.startActivityForResult(intent, 232);
                }
                break;
            // Action 3, which ShareClickListener uses for its Cancel button, and any other value
            // only dismiss the dialog.
            default:
                activity.dialog.dismiss();
                break;
        }
    }
}
