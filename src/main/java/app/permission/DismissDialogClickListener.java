/*
 * A stateless dialog button listener that cancels the dialog that was clicked, so the one shared
 * INSTANCE serves any dialog.
 */
package app.permission;

import android.content.DialogInterface;

public final class DismissDialogClickListener implements DialogInterface.OnClickListener {

    public static final DismissDialogClickListener INSTANCE = new DismissDialogClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
