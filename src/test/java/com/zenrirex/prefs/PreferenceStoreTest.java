/*
 * Checks that VersionPreference reads back an int it saved. If the same key holds a String, load
 * returns the caller's default and getVersion returns 0.
 */
package com.zenrirex.prefs;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    @Test
    public void wrongTypeGivesDefault() {
        Context context = RuntimeEnvironment.getApplication();
        VersionPreference version = new VersionPreference("version");
        version.save(context, 12);
        assertEquals(12, version.getVersion(context));
        // Writing a String under the same key makes the stored type wrong for an int read.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("version", "12").commit();
        assertEquals(Integer.valueOf(5), version.load(context, 5));
        assertEquals(0, version.getVersion(context));
    }
}
