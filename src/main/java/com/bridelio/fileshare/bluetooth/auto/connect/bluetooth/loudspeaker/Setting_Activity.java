/*
 * Settings screen. A spinner picks the app language through LanguageSelectListener, a switch
 * stores the notification preference, and three rows open actions through row listeners. On each
 * resume the saved language is applied and the spinner is moved to the matching entry.
 */
package com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;

import listeners.RowClickListener;
import app.permission.ShareClickListener;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;
import java.util.Objects;

import ui.language.LanguageSelectListener;

import util.PreferenceHelper;

public class Setting_Activity extends AppCompatActivity {

    public Spinner languageSpinner;
    public SwitchCompat notifySwitch;
    // Same order as the language codes of LanguageSelectListener
    public String[] languageNames = {"English", "Arabic", "Japanese", "Chinese", "Spanish", "Italian", "French", "Dutch"};
    public static final int ZERO = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_blutooth);

        languageSpinner = findViewById(R.id.coursesspinner);
        LanguageSelectListener languageSelectListener = new LanguageSelectListener(this);
        // One listener serves as both touch and selection listener: a touch arms it, so only
        // selections the user makes restart the app.
        languageSpinner.setOnTouchListener(languageSelectListener);
        languageSpinner.setOnItemSelectedListener(languageSelectListener);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, languageNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        languageSpinner.setAdapter(adapter);

        notifySwitch = (SwitchCompat) findViewById(R.id.notify);

        // The switch starts from the stored preference; each toggle writes the "isNotify" boolean
        // to the default shared preferences.
        notifySwitch.setChecked(PreferenceHelper.isNotifyEnabled(this));

        notifySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceManager.getDefaultSharedPreferences(Setting_Activity.this).edit().putBoolean("isNotify", isChecked).apply();
            }
        });

        // thirdRelative and fiveRelative share RowClickListener with codes 0 and 1; fourRelative
        // uses ShareClickListener with code 1.
        findViewById(R.id.thirdRelative).setOnClickListener(new RowClickListener(this, ZERO));
        findViewById(R.id.fourRelative).setOnClickListener(new ShareClickListener(this, 1));
        findViewById(R.id.fiveRelative).setOnClickListener(new RowClickListener(this, 1));

    }

    /**
     * The spinner index follows the order of languageNames, e.g. "es" selects 4, "Spanish".
     * setSelection fires onItemSelected, but with no touch since the last restart the listener
     * ignores it, so no restart loop occurs. A null language throws; an unknown code leaves both
     * locale and spinner as they are.
     */
    @Override
    public final void onResume() {
        super.onResume();
        String language = PreferenceHelper.getLanguage(this);
        Objects.requireNonNull(language);
        switch (language) {
            case "en":
                setAppLocale(this, "en");
                languageSpinner.setSelection(0);
                break;
            case "ar":
                setAppLocale(this, "ar");
                languageSpinner.setSelection(1);
                break;
            case "ja":
                setAppLocale(this, "ja");
                languageSpinner.setSelection(2);
                break;
            case "zh":
                setAppLocale(this, "zh");
                languageSpinner.setSelection(3);
                break;
            case "es":
                setAppLocale(this, "es");
                languageSpinner.setSelection(4);
                break;
            case "it":
                setAppLocale(this, "it");
                languageSpinner.setSelection(5);
                break;
            case "fr":
                setAppLocale(this, "fr");
                languageSpinner.setSelection(6);
                break;
            case "nl":
                setAppLocale(this, "nl");
                languageSpinner.setSelection(7);
                break;
        }
    }

    /**
     * Same steps as MainActivity.setLocale: sets the JVM default and the resources' configuration.
     */
    public static void setAppLocale(Activity activity, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);

        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }



}
