/*
 * Dialog button listener that only dismisses the dialog; the two shared instances differ in type,
 * but every type takes the same dismiss path.
 */
package app.pairing;

import dev.shreyaspatil.MaterialDialog.AbstractDialog;
import dev.shreyaspatil.MaterialDialog.interfaces.DialogInterface;

public final class CompletionCallback implements AbstractDialog.OnClickListener {
    /**
     * Type 0 and type 1 instances can be shared because the listener holds no per-dialog state.
     */
    public static final CompletionCallback pairCallback = new CompletionCallback(0);
    public static final CompletionCallback removeCallback = new CompletionCallback(1);
    public final int type;

    public CompletionCallback(int i) {
        this.type = i;
    }

    @Override
    public final void onClick(DialogInterface completion, int which) {
        switch (this.type) {
            case 0:
                completion.dismiss();
                break;
            default:
                completion.dismiss();
                break;
        }
    }
}
