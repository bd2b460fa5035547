/*
 * Spinner listener that switches the app language. A touch arms it. The next selection then sets
 * the locale, stores the language code under "language" in the "language_pref" preferences and
 * restarts at SplashActivity. The touch flag keeps selections made by code from doing this.
 */
package ui.language;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.activities.SplashActivity;

import java.util.Locale;

public final class LanguageSelectListener implements AdapterView.OnItemSelectedListener, View.OnTouchListener {
    public LanguageSelectListener(Activity activity) {
        this.activity = activity;
    }

    public final Activity activity;
    /**
     * Set by any touch on the spinner and cleared after a language change is handled.
     */
    public boolean touched = false;

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        touched = true;
        // Returning false lets the spinner still handle the touch and open its dropdown.
        return false;
    }


    /**
     * Index matches spinner position; e.g. position 2 gives "ja".
     */
    public String[] languageCodes = {
            "en",
            "ar",
            "ja",
            "zh",
            "es",
            "it",
            "fr",
            "nl",
    };

    @Override
    public final void onItemSelected(final AdapterView<?> parent, View view, final int position, final long id) {
        // Type of the spinner is AdapterView<?> because it
        // can be used for ListViews also, not only for Spinner,
        // but in our case, it is used for spinner only

        if (touched) {

            Locale locale = new Locale(languageCodes[position]);
            Locale.setDefault(locale);

            Resources resources = this.activity.getResources();
            Configuration configuration = resources.getConfiguration();
            configuration.setLocale(locale);

            resources.updateConfiguration(configuration, resources.getDisplayMetrics());

            SharedPreferences preferences = activity.getApplicationContext()
                    .getSharedPreferences("language_pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("language", languageCodes[position]);
            editor.apply();

            // Started from the application context, which needs FLAG_ACTIVITY_NEW_TASK.
            // finishAffinity then closes this activity and those under it in the task.
            Intent refresh = new Intent(this.activity.getApplicationContext(), SplashActivity.class);
            refresh.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.activity.getApplicationContext().startActivity(refresh);

            this.activity.finishAffinity();
            touched = false;
        }

    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
