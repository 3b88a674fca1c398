package com.zenrirex.app.managed;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.zenrirex.app.BaseFragment;
import com.zenrirex.util.ErrorHandler;

/**
 * The fragment a managed screen falls back to when back is pressed with no back stack left
 */
public class ManagedRBFragmentRecord {
    private final String fragmentClass;
    private final Bundle arguments;

    public ManagedRBFragmentRecord(String fragmentClass, @Nullable Bundle arguments) {
        this.fragmentClass = fragmentClass;
        this.arguments = arguments;
    }

    /**
     * @return a new instance of the recorded fragment with its arguments, or null (reported) when
     * the class cannot be loaded or instantiated
     */
    @Nullable
    public Fragment createFragment() {
        try {
            // Needs a public no-argument constructor; otherwise the errors below are reported and
            // null is returned. Other exceptions are not caught.
            Fragment fragment = BaseFragment.loadClass(fragmentClass).newInstance();
            // Every instance gets this same Bundle; null leaves it without arguments.
            fragment.setArguments(arguments);
            return fragment;
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            ErrorHandler.report("ManagedRBFragmentRecord", e);
            return null;
        }
    }
}
