package app.pairing;

import app.dialog.ActionDialog;
import app.dialog.base.DialogHandle;

/**
 * Dialog action that only dismisses the dialog.
 */
public final class CompletionCallback implements ActionDialog.OnActionListener {
    /**
     * Types 0 and 1 take different switch branches, but both branches only dismiss the dialog.
     */
    public static final CompletionCallback pairCallback = new CompletionCallback(0);
    public static final CompletionCallback removeCallback = new CompletionCallback(1);
    public final int type;

    public CompletionCallback(int i) {
        this.type = i;
    }

    @Override
    public final void onAction(DialogHandle completion) {
        switch (this.type) {
            case 0:
                int STATE_IDLE = DeviceScanFragment.STATE_IDLE;
                ((ActionDialog) completion).dismiss();
                break;
            default:
                int STATE_IDLE2 = DeviceScanFragment.STATE_IDLE;
                ((ActionDialog) completion).dismiss();
                break;
        }
    }
}
