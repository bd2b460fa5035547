/*
 * Click handler shared by settings rows, choosing what to do from the action code fixed at
 * construction. Action 0 builds a plain-text send whose text is a store link ending in this app's
 * package name, and shows it in a chooser. Every other code opens the privacy policy address kept
 * in string resources with ACTION_VIEW.
 */
package listeners;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.R;

/**
 * Settings rows: action 0 shares this app's store link, any other action opens the privacy policy.
 */
public final class RowClickListener implements View.OnClickListener {

    public final Activity activity;
    public final int action;

    public RowClickListener(Activity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // Appending getPackageName makes the link name whichever package is installed.
                intent.putExtra(Intent.EXTRA_TEXT,
                        "http://play.google.com/store/apps/details?id=" + activity.getPackageName());
                activity.startActivity(Intent.createChooser(intent, "Share via"));
                break;
            }
            default:
                // Any nonzero action lands here, so a new action code needs its own case.
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(activity.getString(R.string.privacy_policy_url))));
                break;
        }
    }
}
