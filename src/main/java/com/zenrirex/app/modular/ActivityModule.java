package com.zenrirex.app.modular;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * A piece of activity behaviour. A module registers itself with its activity, which passes it
 * the callbacks below.
 */
public abstract class ActivityModule {
    private final ModularActivity activity;

    protected ActivityModule(ModularActivity activity) {
        this.activity = activity;
        // Registers before a subclass constructor has run; modules get callbacks in construction
        // order.
        activity.addModule(this);
    }

    public ModularActivity getActivity() {
        return activity;
    }

    public void onPostCreate(Bundle savedInstanceState) {
        // Modules override the callbacks they need
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * @return true when the module handled the item
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        // false passes the item on to the next module, then to the activity.
        return false;
    }
}
