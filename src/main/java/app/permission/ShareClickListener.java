/*
 * A click handler shared by three screens; the action number decides how the target is cast.
 * Action 0 starts file sharing from a StoragePermissionsListener's activity, and action 1 opens
 * this app's store page from Setting_Activity. Any other action lets File_Share pick files. The
 * Wi-Fi prompt in action 0 wires its buttons to MainMenuClickListener and SettingsClickListener
 * with action 3. Both dismiss the dialog, and the Wi-Fi button also tries to enable Wi-Fi.
 */
package app.permission;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.MainActivity;
import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.R;
import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.Setting_Activity;
import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.share_files.File_Share;

public final class ShareClickListener implements View.OnClickListener {

    public final int action;
    public final Object target;

    public ShareClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                StoragePermissionsListener listener = (StoragePermissionsListener) target;
                // The previous dialog is closed before a new one replaces it in activity.dialog or
                // the next screen starts.
                listener.activity.dialog.dismiss();
                MainActivity activity = listener.activity;
                if (!activity.wifiManager.isWifiEnabled()) {
                    // Ask the user to turn Wi-Fi on before sharing.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    // The layout's Bluetooth and Wi-Fi buttons are reused here and relabelled as
                    // Cancel and Enable WiFi.
                    View dialogView = activity.getLayoutInflater().inflate(R.layout.costom_dialog, null);
                    builder.setView(dialogView);
                    TextView cancelButton = (TextView) dialogView.findViewById(R.id.btnBluetooth);
                    cancelButton.setText("Cancel");
                    TextView wifiButton = (TextView) dialogView.findViewById(R.id.btnWifi);
                    wifiButton.setText("Enable WiFi");
                    cancelButton.setOnClickListener(new MainMenuClickListener(activity, 3));
                    wifiButton.setOnClickListener(new SettingsClickListener(activity, 3));
                    (activity.dialog = builder.create()).show();
                } else {
                    activity.startActivity(new Intent(activity, File_Share.class));
                }
                break;
            }
            case 1: {
                Setting_Activity settings = (Setting_Activity) target;
                settings.startActivity(new Intent("android.intent.action.VIEW",
                        Uri.parse("http://play.google.com/store/apps/details?id=" + settings.getPackageName())));
                break;
            }
            default: {
                // Any action other than 0 and 1 requires a File_Share target.
                File_Share share = (File_Share) target;
                Intent intent = new Intent("android.intent.action.GET_CONTENT");
                intent.setType("*/*");
                // Multiple selection is allowed, and the results return under request code 12.
                intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
                share.startActivityForResult(Intent.createChooser(intent, "Select File"), 12);
                break;
            }
        }
    }
}
