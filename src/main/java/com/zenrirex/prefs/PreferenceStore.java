package com.zenrirex.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zenrirex.util.ErrorHandler;

/**
 * Base class for reading and writing data from SharedPreferences.
 *
 * @param <T> Type to use reading/writing from preferences
 */
public abstract class PreferenceStore<T> {
    private final String key;
    private SharedPreferences preferences;
    private Context context;
    private ChangeListener listener;

    /**
     * Instantiate a PreferenceStore using the provided key
     *
     * @param key Key for the preference to store data
     */
    protected PreferenceStore(@NonNull String key) {
        this.key = key;
        this.preferences = null;
        this.context = null;
        this.listener = null;
    }

    /**
     * Write the value to the default preferences using the key associated with this PreferenceStore
     *
     * @param context Context used to obtain the default preferences
     * @param value   Value to write
     */
    public final void save(@NonNull Context context, @Nullable T value) {
        // The listener is notified right after apply() queues the write, so a listener that reads
        // the store sees the new value in memory even though the disk write may still be pending.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        write(editor, key, value);
        editor.apply();
        // listener starts null and nothing in this class sets it, so this only fires once a
        // listener is assigned.
        if (listener != null) listener.onValueChanged(key, value);
    }

    /**
     * Load data for this preference from the given store using its associated key
     *
     * @param context      Context to use when loading store
     * @param defaultValue Default value to use if no data is found in storage
     * @return Decoded data or defaultValue if nothing was stored
     */
    @Nullable
    public final T load(@NonNull Context context, T defaultValue) {
        // A stored value of the wrong type is reported and replaced by defaultValue rather than
        // thrown to the caller.
        return loadSafely(PreferenceManager.getDefaultSharedPreferences(context), key, defaultValue);
    }

    /**
     * Load data for this preference from the given store using its associated key
     *
     * @param context      Context to use when loading store
     * @param defaultValue Default value to use if no data is found in storage
     * @return Decoded data, or defaultValue if the loaded value is null
     */
    @NonNull
    public final T loadOrDefault(Context context, @NonNull T defaultValue) {
        // load can still return null when a subclass's read yields null for a stored entry, so the
        // default is applied a second time here to keep the non-null contract.
        T value = load(context, defaultValue);
        return value != null ? value : defaultValue;
    }

    /**
     * Fetch the value from the given preferences store without throwing an
     * exception if casting to the wrong type
     */
    @Nullable
    private T loadSafely(SharedPreferences preferences, @NonNull String key, @Nullable T defaultValue) {
        try {
            // Only ClassCastException is caught; any other exception from read propagates to the
            // caller.
            return read(preferences, key, defaultValue);
        } catch (ClassCastException ce) {
            ErrorHandler.report(ce);
            return defaultValue;
        }
    }

    /**
     * Subclasses must define how they read the data from a SharedPreferences store
     */
    @Nullable
    protected abstract T read(SharedPreferences preferences, @NonNull String key, @Nullable T defaultValue);

    /**
     * Subclasses must define how they write the data to a SharedPreferences editor
     */
    protected abstract void write(@NonNull SharedPreferences.Editor editor, @NonNull String key, @Nullable T value);
}
