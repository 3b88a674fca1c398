/*
 * Passes activity callbacks to the ActivityModules registered with it. A module registers itself
 * in its constructor, so modules are called in the order they were built. The lifecycle callbacks
 * reach every module after the framework's own handling. A menu item goes to the first module that
 * claims it. Back is checked against the current fragment first, through the two abstract checks.
 */
package com.zenrirex.app.modular;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that holds its modules and passes them its callbacks
 */
public abstract class ModularActivity extends AppCompatActivity {
    /**
     * Registration order is the order of calls, and nothing ever removes a module.
     */
    private final List<ActivityModule> modules = new ArrayList<>();

    /**
     * Package-private so that only ActivityModule's constructor adds modules.
     */
    void addModule(ActivityModule module) {
        modules.add(module);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The modules run after super, so the activity's own post-create work is done before them.
        for (ActivityModule module : modules) {
            module.onPostCreate(savedInstanceState);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (ActivityModule module : modules) {
            module.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The first module that returns true ends the search, and later modules never see the
        // item.
        for (ActivityModule module : modules) {
            if (module.onOptionsItemSelected(item)) {
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // A locked fragment swallows back completely, so the fragment is not asked and the
        // activity does not go back.
        if (isCurrentFragmentLocked()) {
            return;
        }
        // Next the fragment can use back itself; only if it does not does the default back action
        // run.
        if (currentFragmentConsumesBack()) {
            return;
        }
        super.onBackPressed();
    }

    protected abstract boolean isCurrentFragmentLocked();

    protected abstract boolean currentFragmentConsumesBack();
}
