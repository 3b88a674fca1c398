/*
 * Base screen that keeps its host when it is a MainActivity and turns on the options menu and
 * loading on attach; navigation is unblocked by default.
 */
package com.lorlazo.app;

import android.content.Context;

import com.zenrirex.app.managed.ManagedActivity;

public abstract class BaseFragment extends ManagedActivity {
    protected MainActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity)
            activity = (MainActivity) context;

        setHasOptionsMenu(true);
        setLoading(true);
    }

    public boolean isBlockingNavigation() {
        return false;
    }
}
