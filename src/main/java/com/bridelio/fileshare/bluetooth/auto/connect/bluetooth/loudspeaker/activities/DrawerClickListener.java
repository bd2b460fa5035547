package com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.activities;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * On each click, calls b() when n() returns true and r() otherwise.
 */
public final class DrawerClickListener implements View.OnClickListener{

    public final DrawerLayout drawerLayout;

    public DrawerClickListener(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    @Override
    public final void onClick(View view) {
        if (drawerLayout.n()) {
            drawerLayout.b();
        }
        else {
            drawerLayout.r();
        }
    }
}
