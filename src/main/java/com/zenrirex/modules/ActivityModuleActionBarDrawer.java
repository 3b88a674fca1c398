/*
 * Links a DrawerLayout to the action bar's home button through an ActionBarDrawerToggle. The
 * constructor registers the module, sets the drawer shadow and toggle, and turns the home button
 * on. The activity's post-create and configuration callbacks keep the toggle's icon in step. A tap
 * on home opens or closes the start drawer, and opening always goes through canOpen.
 */
package com.zenrirex.modules;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.MenuItem;

import com.zenrirex.app.modular.ActivityModule;
import com.zenrirex.app.modular.ModularActivity;
import com.zenrirex.rblibv2.R;

/**
 * Drawer opened from the action bar's home button
 */
public class ActivityModuleActionBarDrawer extends ActivityModule {
    private final DrawerLayout drawerLayout;
    private final ActionBarDrawerToggle toggle;

    public ActivityModuleActionBarDrawer(ModularActivity activity, DrawerLayout drawerLayout, @DrawableRes int shadowRes, String title) {
        // Registers with the activity before the fields are set, so the module is in the
        // activity's list from here on.
        super(activity);
        this.drawerLayout = drawerLayout;

        drawerLayout.setDrawerShadow(shadowRes, GravityCompat.START);
        toggle = new ActionBarDrawerToggle(activity, drawerLayout, R.string.rblib_drawer_open, R.string.rblib_drawer_close);
        // As a drawer listener, the toggle animates its icon while the drawer slides.
        drawerLayout.addDrawerListener(toggle);

        // Without a support action bar there is no home button to turn on, and the drawer still
        // works.
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        // Also sets the action bar title
        activity.setTitle(title);
    }

    /**
     * Override to keep a drawer closed
     */
    protected boolean canOpen(int gravity) {
        return true;
    }

    public void open(int gravity) {
        if (canOpen(gravity)) {
            drawerLayout.openDrawer(gravity);
        }
    }

    /**
     * Closing is never checked against canOpen.
     */
    public void close(int gravity) {
        drawerLayout.closeDrawer(gravity);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // Run after the activity's state has been restored, so the indicator matches whether the
        // drawer is open.
        toggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        toggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle's own handler would open without asking canOpen
        if (item.getItemId() == android.R.id.home && toggle.isDrawerIndicatorEnabled()) {
            // The tap is taken as handled even when canOpen refuses, so no later module or the
            // activity receives it.
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                close(GravityCompat.START);
            } else {
                open(GravityCompat.START);
            }
            return true;
        }
        // Other items, or home while the indicator is off, go on to the next module.
        return false;
    }
}
