/*
 * A view click listener whose action decides the target's type. Action 0 takes a
 * StoragePermissionsListener, dismisses its activity's dialog and opens a system file chooser. Any
 * other action dismisses the dialog of a PairedDevicesFragment.
 */
package app.permission;

import android.content.Intent;
import android.view.View;

import app.pairing.PairedDevicesFragment;

public final class FileChooserClickListener implements View.OnClickListener {

    public final int action;
    public final Object target;

    /**
     * The target's type must match the action, or the cast in onClick throws ClassCastException.
     */
    public FileChooserClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                StoragePermissionsListener listener = (StoragePermissionsListener) target;
                listener.activity.dialog.dismiss();
                Intent intent = new Intent();
                intent.setType("*/*");
                intent.setAction("android.intent.action.GET_CONTENT");
                // The chosen file's result comes back under request code 223.
                listener.activity.startActivityForResult(Intent.createChooser(intent, "Select File"), 223);
                break;
            }
            default:
                ((PairedDevicesFragment) target).dialog.dismiss();
                break;
        }
    }
}
