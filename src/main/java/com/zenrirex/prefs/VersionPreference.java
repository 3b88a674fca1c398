/*
 * Stores an integer version under one preference key through PreferenceStore's read and write
 * hooks. getVersion reports 0 when nothing is stored. Writing null removes the key, so "absent" is
 * a state separate from any stored number.
 */
package com.zenrirex.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Stores an app version code under its key
 */
public class VersionPreference extends PreferenceStore<Integer> {
    public VersionPreference(@NonNull String key) {
        super(key);
    }

    /**
     * @return the stored version, or 0 when none was saved
     */
    public int getVersion(Context context) {
        return loadOrDefault(context, 0);
    }

    @Nullable
    @Override
    protected Integer read(SharedPreferences preferences, @NonNull String key, @Nullable Integer defaultValue) {
        // contains() keeps a stored value apart from a missing one: a stored 0 reads as 0, while a
        // missing key gives defaultValue.
        return preferences.contains(key) ? preferences.getInt(key, 0) : defaultValue;
    }

    @Override
    protected void write(@NonNull SharedPreferences.Editor editor, @NonNull String key, @Nullable Integer value) {
        // Writing null removes the key, so the next read returns the default.
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putInt(key, value);
        }
    }
}
