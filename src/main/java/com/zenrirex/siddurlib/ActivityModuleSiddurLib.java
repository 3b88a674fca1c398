package com.zenrirex.siddurlib;

import android.os.Bundle;

import com.zenrirex.app.modular.ActivityModule;
import com.zenrirex.app.modular.ModularActivity;
import com.zenrirex.siddurlib.db.SiddurDatabase;

/**
 * The siddur library's part of the host activity: the saved locations of the siddur database.
 */
public class ActivityModuleSiddurLib extends ActivityModule {
    /**
     * The host must be a ModularActivity. The feature options are taken as the app passes them;
     * this module only serves the saved locations, so it does not read them.
     */
    public ActivityModuleSiddurLib(SiddurLibHost host, Bundle savedInstanceState, String appName,
                                   boolean zmanimEnabled, boolean compassEnabled, boolean tehillimEnabled,
                                   int nusach, String fontPath, Bundle extras) {
        // Throws ClassCastException when host is not a ModularActivity.
        super((ModularActivity) host);
    }

    /**
     * Makes the saved location with this id the current one
     */
    public void selectLocation(long id) {
        // One statement sets every row: 1 for the given id, 0 for all others, so at most one row
        // is current; an unknown id clears them all.
        SiddurDatabase.getInstance(getActivity()).getWritableDatabase().execSQL(
                "UPDATE " + SiddurDatabase.rb_location.table()
                        + " SET " + SiddurDatabase.rb_location.CURRENT
                        + " = CASE WHEN " + SiddurDatabase.rb_location.ID + " = ? THEN 1 ELSE 0 END",
                new Object[]{id});
    }
}
