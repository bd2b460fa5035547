/*
 * Handles main-activity button clicks; the action number selects one of four paths. These are:
 * open the settings screen, open paired devices once Bluetooth connect permission is held, dismiss
 * the current dialog, or turn Wi-Fi on before moving to the file sharing screen. Permission
 * outcomes for the paired-devices path go to BluetoothPermissionsListener, which opens paired
 * devices itself when every permission is granted.
 */
package app.permission;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.MainActivity;
import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.Setting_Activity;
import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.share_files.File_Share;
import com.karumi.dexter.Dexter;

import androidx.core.content.ContextCompat;

public final class SettingsClickListener implements View.OnClickListener {

    public final MainActivity activity;
    public final int action;

    public SettingsClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                activity.startActivity(new Intent(activity, Setting_Activity.class));
                break;
            case 1:
                // Below API 31 no runtime connect permission applies, and if it is already granted
                // no prompt is needed. In both cases paired devices open directly.
                if (Build.VERSION.SDK_INT >= 31
                        && ContextCompat.checkSelfPermission(activity, "android.permission.BLUETOOTH_CONNECT") != PackageManager.PERMISSION_GRANTED) {
                    // Fine location is requested together with connect, and errors only produce a
                    // toast.
                    Dexter.withContext(activity)
                            .withPermissions("android.permission.BLUETOOTH_CONNECT",
                                    "android.permission.ACCESS_FINE_LOCATION")
                            .withListener(new BluetoothPermissionsListener(activity))
                            .withErrorListener(new ToastPermissionErrorListener(activity))
                            .onSameThread().check();
                } else {
                    activity.openPairedDevices();
                }
                break;
            case 2:
                activity.dialog.dismiss();
                break;
            // Action 3, set by ShareClickListener on the Enable WiFi button, and any other value
            // land here.
            default: {
                activity.dialog.dismiss();
                // The return value reports whether the enable request was accepted; the call is
                // made on every API level, but the result is read only below 29.
                boolean wifiEnabled = activity.wifiManager.setWifiEnabled(true);
                if (Build.VERSION.SDK_INT < 29) {
                    // File sharing opens only when enabling succeeded; otherwise nothing more
                    // happens.
                    if (wifiEnabled) {
                        activity.startActivity(new Intent(activity, File_Share.class));
                    }
                } else {
                    // Apps can no longer toggle Wi-Fi themselves, so show the system panel.
                    activity.startActivityForResult(new Intent("android.settings.panel.action.WIFI"), 1);
                }
                break;
            }
        }
    }
}
