package util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads the settings that the settings screen writes: the language code saved by
 * LanguageSelectListener and the "isNotify" reminder switch.
 */
public final class PreferenceHelper {

    /**
     * The code LanguageSelectListener saved in "language_pref", or "en" when none was saved.
     */
    public static String getLanguage(Context context) {
        return context.getSharedPreferences("language_pref", Context.MODE_PRIVATE).getString("language", "en");
    }

    /**
     * The daily reminder switch, kept in the default preferences; on until it is turned off.
     */
    public static boolean isNotifyEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isNotify", true);
    }
}
