/*
 * A Dexter error listener that shows a short "Error occurred!" toast; kind chooses how a context
 * is taken from the owner. Kinds 0 and 1 cast the owner to MainActivity and use its application
 * context. Any other kind casts it to DeviceScanFragment and uses its activity.
 */
package app.permission;

import android.widget.Toast;

import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.MainActivity;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;

import app.pairing.DeviceScanFragment;

public final class ToastErrorListener implements PermissionRequestErrorListener {

    public final int kind;
    public final Object owner;

    /**
     * The owner's type must agree with kind, or onError throws ClassCastException.
     */
    public ToastErrorListener(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onError(DexterError dexterError) {
        switch (kind) {
            case 0:
                Toast.makeText(((MainActivity) owner).getApplicationContext(), "Error occurred! ",
                        Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(((MainActivity) owner).getApplicationContext(), "Error occurred! ",
                        Toast.LENGTH_SHORT).show();
                break;
            default:
                // requireActivity throws IllegalStateException when the fragment is not attached
                // to an activity.
                Toast.makeText(((DeviceScanFragment) owner).requireActivity(), "Error occurred! ",
                        Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
