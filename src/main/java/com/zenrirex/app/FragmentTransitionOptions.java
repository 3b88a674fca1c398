/*
 * Holds the settings for one fragment change and then performs that change. The settings are a
 * fragment manager, a back-stack flag, a transition type and a managed record, each set through a
 * setter that returns this so calls can be chained. performTransition chooses the fragment manager
 * and ignores a request for the fragment already shown. It then lets the two fragments intercept
 * the animation, gives the incoming BaseFragment its container id and back-stack name, and tells
 * the outgoing one. Finally it commits through ManagedActivity or commitFragment. A null fragment
 * removes whatever is in the container.
 */
package com.zenrirex.app;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zenrirex.app.managed.ManagedActivity;
import com.zenrirex.app.managed.ManagedRBFragmentRecord;
import com.zenrirex.util.ErrorHandler;

/**
 * Defines the properties for transitioning between fragments
 */
public class FragmentTransitionOptions {
    public enum TransitionType {
        // Default push in current direction
        FORWARD,

        // Default pop to previous direction
        BACK,

        // Transition between peers
        HORIZONTAL,

        // No animation
        NONE
    }

    private FragmentManager fragmentManager;
    /**
     * Only stored and returned here; it travels inside this object to the managed transition path.
     */
    private ManagedRBFragmentRecord managedRecord;
    private boolean addToBackStack;
    private TransitionType transition;

    /**
     * The defaults are a back-stack entry and the FORWARD animation.
     */
    public FragmentTransitionOptions() {
        this.addToBackStack = true;
        this.transition = TransitionType.FORWARD;
    }

    public FragmentTransitionOptions setAddToBackStack(boolean addToBackStack) {
        this.addToBackStack = addToBackStack;
        return this;
    }

    public FragmentTransitionOptions setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    public FragmentTransitionOptions setManagedRecord(ManagedRBFragmentRecord managedRecord) {
        this.managedRecord = managedRecord;
        return this;
    }

    public FragmentTransitionOptions setManagedRecord(String fragmentClass, Bundle arguments) {
        return setManagedRecord(new ManagedRBFragmentRecord(fragmentClass, arguments));
    }

    public FragmentTransitionOptions setTransition(TransitionType transition) {
        this.transition = transition;
        return this;
    }

    public TransitionType getTransition() {
        return this.transition;
    }

    public boolean isAddToBackStack() {
        return addToBackStack;
    }

    public ManagedRBFragmentRecord getManagedRecord() {
        return managedRecord;
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    void performTransition(BaseActivity context, @IdRes int containerId, Fragment fragment) {
        // An explicitly set manager, such as a child fragment manager, takes priority over the
        // activity's support fragment manager.
        FragmentManager fragMan = this.getFragmentManager() != null ? this.getFragmentManager() : context.getSupportFragmentManager();
        if (fragment != null) {
            Fragment frag = fragMan.findFragmentById(containerId);
            BaseFragment currentFragment = frag instanceof BaseFragment ? (BaseFragment) frag : null;
            // Asking for the fragment already shown in the container gives a warning and changes
            // nothing.
            if (currentFragment != null && currentFragment.equals(fragment)) {
                ErrorHandler.warn("Trying to go to already active fragment");
                return;
            }

            // Update the transaction
            FragmentTransaction transaction = fragMan.beginTransaction();
            // The animation is chosen before the back-stack wiring, so interceptTransition sees
            // the incoming fragment before its container id is set.
            applyTransition(context, transaction, currentFragment, fragment);

            // Wire up backstack and parents
            BaseFragment nextFragment = null;
            if (fragment instanceof BaseFragment) {
                nextFragment = (BaseFragment) fragment;
                nextFragment.setContainerId(containerId);
                if (currentFragment != null) {
                    if (isAddToBackStack()) {
                        // The back-stack name is the outgoing fragment's screen name. With no
                        // outgoing BaseFragment or no back-stack flag it stays unset, and
                        // commitFragment then adds no entry. A fragment placed in an empty
                        // container is therefore never added to the back stack.
                        nextFragment.setBackStackName(currentFragment.getScreenName());
                    }
                    // The outgoing fragment is told even when the change does not add to the back
                    // stack; the flag is passed so it can tell the two cases apart.
                    currentFragment.onSiblingChanged(nextFragment, isAddToBackStack());
                }
            }

            // Perform the transition based on fragment type
            if (fragment instanceof ManagedActivity) {
                // Managed fragments commit through commitFragment too, and are handed the managed
                // record.
                ManagedActivity.performManagedTransition(this, containerId, currentFragment, (ManagedActivity) fragment, transaction, fragMan);
            } else {
                // The plain path: replace the fragment, and update the back stack according to the
                // options.
                commitFragment(containerId, currentFragment, fragment, transaction, fragMan);
            }
        } else {
            Fragment removeFrag = fragMan.findFragmentById(containerId);
            // A fragment that is already detached or already being removed is left alone, so the
            // same fragment is never removed twice.
            if (removeFrag != null && removeFrag.isAdded() && !removeFrag.isRemoving()) {
                FragmentTransaction transaction = fragMan.beginTransaction();

                // Transition out setup
                applyTransition(context, transaction, removeFrag, null);
                // No back-stack entry is added here, so this removal cannot be undone with back
                // navigation.
                transaction.remove(removeFrag);

                // Execute
                transaction.commitAllowingStateLoss();
            }
        }
    }

    private void applyTransition(@NonNull BaseActivity context, @NonNull FragmentTransaction fragmentTransaction, @Nullable Fragment fragmentLeaving, @Nullable Fragment nextFragment) {
        boolean intercepted = false;

        // Let the first fragment try
        if (fragmentLeaving instanceof BaseFragment) {
            // The outgoing fragment is asked first. If it returns true, the incoming fragment is
            // not asked and no default animation is set.
            intercepted = ((BaseFragment) fragmentLeaving).interceptTransition(context, this, fragmentTransaction, fragmentLeaving, nextFragment);
        }

        // Let the next fragment have a chance if the current fragment didn't intercept the transition
        if (!intercepted && nextFragment instanceof BaseFragment) {
            intercepted = ((BaseFragment) nextFragment).interceptTransition(context, this, fragmentTransaction, fragmentLeaving, nextFragment);
        }

        if (!intercepted) {
            // For example, FORWARD maps to TRANSIT_FRAGMENT_OPEN, BACK to CLOSE, HORIZONTAL to
            // FADE and NONE to TRANSIT_NONE.
            switch (this.getTransition()) {
                case FORWARD:
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    break;
                case BACK:
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                    break;
                case HORIZONTAL:
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    break;
                case NONE:
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * With the back-stack flag set, the entry is named after the incoming fragment's back-stack
     * name. Without it, the whole back stack is popped before the replace.
     */
    public void commitFragment(int containerId, BaseFragment currentFragment, Fragment fragment, FragmentTransaction fragmentTransaction, FragmentManager fragmentManager) {
        String backStack = null;
        if (isAddToBackStack()) {
            if (fragment instanceof BaseFragment) {
                BaseFragment nextFragment = (BaseFragment) fragment;
                backStack = nextFragment.getBackStackName();
            }
            // A null name skips addToBackStack entirely rather than adding an unnamed entry.
            if (backStack != null) {
                fragmentTransaction.addToBackStack(backStack);
            }
        } else if (fragmentManager.getBackStackEntryCount() > 0) {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry. The pop is queued on the
            // manager, so it is not yet done when the next line runs.
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        // Replace the current fragment
        fragmentTransaction.replace(containerId, fragment);
        try {
            // commitAllowingStateLoss still commits after the activity has saved its state. Any
            // exception here is reported to ErrorHandler rather than thrown to the caller.
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception err) {
            ErrorHandler.report("RBFragmentTransitionOptions", err);
        }
    }
}
