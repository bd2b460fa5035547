/*
 * Home screen with a navigation drawer and two entry buttons: the start button opens
 * MainMenuActivity and the share button opens MainActivity. The stored language is applied before
 * the layout is inflated and again on every resume, so strings loaded afterwards come from that
 * locale. A click anywhere on the toolbar view toggles the drawer through DrawerClickListener.
 */
package com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.MainActivity;
import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.R;

import java.util.Locale;

import util.PreferenceHelper;

public class MainLiveActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{
    public Button startButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the inflated views would carry the previous
        // language's strings.
        applyStoredLanguage();
        setContentView(R.layout.started_page);
        startButton = findViewById(R.id.startId);
        View view = findViewById(R.id.toolbar);
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // register the toggle as a drawer listener
        drawerLayout.addDrawerListener(toggle);
        // sync the toggle indicator with the current drawer state
        toggle.syncState();
        NavigationView navView = findViewById(R.id.nav_view);
        View navView1 = navView.getHeaderView(0);
        ImageView imageView = navView1.findViewById(R.id.profileImage);
        navView.setNavigationItemSelectedListener(this);
        // The whole toolbar view acts as the drawer button: it opens the drawer when closed and
        // closes it when open.
        view.setOnClickListener(new DrawerClickListener(drawerLayout));
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainLiveActivity.this, MainMenuActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.shareFile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainLiveActivity.this, MainActivity.class);
                startActivity(intent);

            }
        });




    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returning false means the tapped item is not shown as selected and no action is taken.
        return false;
    }


    /**
     * Changes the JVM-wide default locale and this activity's resource configuration; text already
     * read from resources stays as it was until it is loaded again.
     */
    public static void applyLocale(Activity activity, String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Resources res = activity.getResources();
        Configuration config = res.getConfiguration();
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    @Override
    public void onResume() {
        // Runs before super.onResume so that a language changed on another screen applies on
        // return; views already inflated keep their text until the activity is recreated.
        applyStoredLanguage();
        super.onResume();

    }

    public void applyStoredLanguage() {
        String lang = PreferenceHelper.getLanguage(this);
        // Only these eight codes change the locale, each passing the same code it matches; any
        // other stored value leaves the current locale in place.
        switch (lang) {
            case "en":
                applyLocale(this, "en");
                break;
            case "zh":
                applyLocale(this, "zh");
                break;
            case "ja":
                applyLocale(this, "ja");
                break;
            case "es":
                applyLocale(this, "es");
                break;
            case "fr":
                applyLocale(this, "fr");
                break;
            case "it":
                applyLocale(this, "it");

                break;
            case "ar":
                applyLocale(this, "ar");

                break;
            case "nl":
                applyLocale(this, "nl");

                break;
            default:
                break;
        }
    }
}
