/*
 * Fragment with its own child container. When its activity is created, it asks the activity,
 * through FragmentResolver, for the fragment for navId and places it in the child container. It
 * does this through the child fragment manager, with a HORIZONTAL transition and no back-stack
 * entry. Back presses go to the child fragment first, then to this host's child back stack.
 * Attaching to any activity that is not both a BaseActivity and a FragmentResolver throws.
 */
package com.zenrirex.app;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenrirex.rblibv2.R;

/**
 * Nested nav host that loads a fragment resolved by its activity into a child container
 */
public class NavHostFragment extends BaseFragment {
    /**
     * The hosting activity implements this to map a nav id to the fragment to show.
     */
    public interface FragmentResolver {
        Fragment resolveFragment(int navId);
    }

    /**
     * Read from the "navId" argument; Bundle.getInt gives 0 when that argument is absent.
     */
    private int navId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Validate the context
        boolean valid = context instanceof FragmentResolver && context instanceof BaseActivity;
        // Checking at attach time makes the cast in loadInitialFragment hold for every activity
        // that gets past this point.
        if (!valid) {
            throw new IllegalStateException("RBNavHostFragment context must be RBActivity and implement NavHostFragmentResolver");
        }
    }

    @Override
    protected void restoreState(@NonNull Bundle arguments) {
        super.restoreState(arguments);
        this.navId = arguments.getInt("navId");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rblib_nav_host_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs every time onActivityCreated does, including when the host is recreated, and asks
        // the resolver again each time.
        this.loadInitialFragment();
    }

    @Nullable
    public Fragment getHostFragment() {
        return this.getChildFragmentManager().findFragmentById(R.id.rblib_hostFragmentContainer);
    }

    @NonNull
    @Override
    public String getScreenName() {
        return "RBNavHostFragment";
    }

    @Override
    public boolean canGoBack() {
        Fragment frag = this.getHostFragment();
        // The child fragment gets the first chance to handle back, as BaseActivity does for its
        // own container.
        if (frag instanceof BaseFragment && ((BaseFragment) frag).canGoBack()) {
            // Otherwise one child back-stack entry is popped. The pop is queued and finishes after
            // this returns true.
            return true;
        } else if (this.getChildFragmentManager().getBackStackEntryCount() > 0) {
            // Remove the fragment
            this.getChildFragmentManager().popBackStack();

            // Return true as we've navigated backwards
            return true;
        }
        // Nothing to go back to in this host
        return false;
    }

    public void loadInitialFragment() {
        if (this.getBaseActivity() != null) {
            FragmentResolver resolver = (FragmentResolver) this.getBaseActivity();
            Fragment frag = resolver.resolveFragment(navId);
            BaseActivity context = this.getBaseActivity();
            // setAddToBackStack(false) makes commitFragment clear any child back stack first. A
            // null fragment from the resolver removes the current child instead.
            context.replaceFragment(
                    R.id.rblib_hostFragmentContainer,
                    frag,
                    new FragmentTransitionOptions()
                            .setTransition(FragmentTransitionOptions.TransitionType.HORIZONTAL)
                            .setFragmentManager(this.getChildFragmentManager())
                            .setAddToBackStack(false)
            );
        }
    }
}
