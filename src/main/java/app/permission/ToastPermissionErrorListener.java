/*
 * A Dexter error listener that shows a short "Error occurred!" toast through the activity's
 * application context whenever the permission request fails. SettingsClickListener attaches it to
 * the Bluetooth connect request.
 */
package app.permission;

import android.widget.Toast;

import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.MainActivity;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;

public final class ToastPermissionErrorListener implements PermissionRequestErrorListener {

    public final MainActivity activity;

    public ToastPermissionErrorListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(DexterError dexterError) {
        Toast.makeText(activity.getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
    }
}
