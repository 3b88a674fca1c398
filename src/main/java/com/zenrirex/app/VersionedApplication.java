/*
 * Application base class that fills AppInfo on startup, then compares the version code saved in
 * preferences with the current one. When they differ and shouldMigrate agrees, onVersionChanged
 * runs, and by default it saves the current code so the check passes on the next launch.
 */
package com.zenrirex.app;

import android.app.Application;

import com.zenrirex.prefs.VersionPreference;

/**
 * Extend this application object to enable version tracking
 */
public class VersionedApplication extends Application {
    private final VersionPreference versionTracker;

    public VersionedApplication() {
        // All apps built on this class share this preference key for the stored version.
        versionTracker = new VersionPreference("PREF_KEY_RB_APP_VERSION");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppInfo.init(this);
        this.checkVersion();
    }

    private void checkVersion() {
        int previousVersion = versionTracker.getVersion(this);
        int currentVersion = AppInfo.versionCode;

        // For example, stored 11 and current 12 call onVersionChanged. If shouldMigrate returns
        // false, nothing is saved and the same check happens on every launch.
        if (previousVersion != currentVersion && this.shouldMigrate(previousVersion, currentVersion)) {
            this.onVersionChanged();
        }
    }

    /**
     * Subclasses that override this must call super, or the new version is never stored and the
     * change is detected again on every start.
     */
    protected void onVersionChanged() {
        // Store the current version
        int currentVersion = AppInfo.versionCode;
        versionTracker.save(this, currentVersion);
    }

    /**
     * Only called when the two versions differ.
     */
    public boolean shouldMigrate(int fromVersion, int toVersion) {
        // Subclasses may override to decide
        return true;
    }
}
