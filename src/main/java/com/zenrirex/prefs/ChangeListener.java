package com.zenrirex.prefs;

/**
 * Set on a preference store to get change events when values are set
 */
public abstract class ChangeListener {
    /**
     * Fired when the value of a preference is updated
     *
     * @param key   Key for the value being updated
     * @param value The new value (can be null)
     * @param <T>   Type of value being updated
     */
    public <T> void onValueChanged(String key, T value) {
        // Implement to receive updates
    }
}
