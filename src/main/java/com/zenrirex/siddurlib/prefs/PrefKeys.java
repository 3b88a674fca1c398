package com.zenrirex.siddurlib.prefs;

/**
 * Keys of the siddur settings in the default shared preferences
 */
public final class PrefKeys {
    private static final String PREFIX = "rb_siddur_";

    private PrefKeys() {
    }

    /**
     * Prefixes name, so key("zip") gives "rb_siddur_zip", apart from the app's own keys.
     */
    public static String key(String name) {
        return PREFIX + name;
    }
}
