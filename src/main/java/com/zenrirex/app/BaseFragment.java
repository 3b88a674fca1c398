package com.zenrirex.app;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zenrirex.rx.Disposables;
import com.zenrirex.util.Analytics;
import com.zenrirex.util.ErrorHandler;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Extended fragment for use within RBActivity
 */
public abstract class BaseFragment extends Fragment {
    // Nav properties
    private int containerId;
    private String backStackName;

    // Analytics properties
    private boolean analyticsEnabled;
    private String analyticsName;
    /**
     * Disposed in onDestroyView, so subscriptions are tied to the view, not the fragment instance.
     */
    private CompositeDisposable disposables;

    private boolean resumed;
    private boolean transitioning;

    /**
     * Enable analytics for this fragment providing the fragment name
     *
     * @param enabled if true, fragment analytics will be enabled
     * @param name    Name of the fragment
     */
    protected void setAnalytics(boolean enabled, String name) {
        this.analyticsEnabled = enabled;
        this.analyticsName = name;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are restored on every creation, including re-creation after process death.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            this.restoreState(bundle);
        }
    }

    protected void restoreState(@NonNull Bundle arguments) {
        // Optionally subclasses can restore data in this function
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cleared on each activity attach so a re-created fragment can navigate again after its
        // guard was set.
        this.transitioning = false;
        if (savedInstanceState != null) {
            // The container id is restored from the saved state written in onSaveInstanceState; a
            // fresh instance relies on setContainerId from the transition instead.
            this.setContainerId(savedInstanceState.getInt("ARG_KEY_CONTAINER"));
        }
    }

    /**
     * Define the back stack name used when this fragment is added to the back stack
     *
     * @param name backstack group name
     */
    public void setBackStackName(@Nullable String name) {
        this.backStackName = name;
    }

    public String getBackStackName() {
        return backStackName;
    }

    public static Class<? extends BaseFragment> loadClass(String className) throws ClassNotFoundException {
        Class<?> argClass = Class.forName(className);
        // Unchecked cast: a class that is not a BaseFragment passes here and fails only later,
        // when it is used.
        return (Class<? extends BaseFragment>) argClass;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (Analytics.isEnabled()) {
            Analytics.logScreen(getScreenName(), this.analyticsName, this.analyticsEnabled, getTitle(this.getContext()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.resumed = true;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so the fragment can navigate within the same container after re-creation.
        outState.putInt("ARG_KEY_CONTAINER", getContainerId());
    }

    public <T extends View> T findView(int viewId) {
        if (getView() != null) {
            return getView().findViewById(viewId);
        }
        return null;
    }

    @Nullable
    public BaseActivity getBaseActivity() {
        // Throws ClassCastException if hosted by an activity that is not a BaseActivity; null only
        // when detached.
        return (BaseActivity) getActivity();
    }

    public void goBack() {
        BaseActivity activity = this.getBaseActivity();
        if (activity != null) {
            // Defers to the activity, which consults canGoBack and isNavigationLocked of its
            // current fragment.
            activity.onBackPressed();
        }
    }

    public void navigate(Class<? extends Fragment> fragmentClass, Bundle arguments) {
        performNavigation(fragmentClass, arguments, new FragmentTransitionOptions().setFragmentManager(getFragmentManager()).setTransition(FragmentTransitionOptions.TransitionType.FORWARD));
    }

    public void navigate(Class<? extends Fragment> fragmentClass, Bundle arguments, FragmentTransitionOptions transitionOptions) {
        performNavigation(fragmentClass, arguments, transitionOptions);
    }

    public void navigate(Fragment fragment) {
        performNavigation(fragment, new FragmentTransitionOptions().setFragmentManager(getFragmentManager()).setTransition(FragmentTransitionOptions.TransitionType.FORWARD));
    }

    public void navigate(Fragment fragment, FragmentTransitionOptions transitionOptions) {
        performNavigation(fragment, transitionOptions);
    }

    private void performNavigation(Class<? extends Fragment> fragmentClass, Bundle arguments, FragmentTransitionOptions transitionOptions) {
        // Only one navigation per fragment is allowed; the flag is never cleared here, and is
        // reset only in onActivityCreated.
        if (this.transitioning) {
            ErrorHandler.warn("Inactive Fragment calling performTransition");
            return;
        }
        // Set before the activity check, so a detached fragment still blocks later navigation
        // calls.
        this.transitioning = true;
        if (transitionOptions.getFragmentManager() == null) {
            transitionOptions.setFragmentManager(getFragmentManager());
        }
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            // The target uses this fragment's container, so navigation replaces this fragment in
            // place.
            activity.replaceFragment(this.getContainerId(), fragmentClass, arguments, transitionOptions);
        }
    }

    private void performNavigation(Fragment fragment, FragmentTransitionOptions transitionOptions) {
        if (this.transitioning) {
            ErrorHandler.warn("Inactive Fragment calling performTransition");
            return;
        }
        // Unlike the class-based overload, a null options object is tolerated here.
        if (transitionOptions == null) {
            transitionOptions = new FragmentTransitionOptions();
        }
        this.transitioning = true;
        if (transitionOptions.getFragmentManager() == null) {
            transitionOptions.setFragmentManager(getFragmentManager());
        }
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.replaceFragment(this.getContainerId(), fragment, transitionOptions);
        }
    }

    public int getContainerId() {
        return containerId;
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    public boolean hasResumed() {
        return resumed;
    }

    /**
     * Returns true if this fragment consumed the back navigation
     *
     * @return true if consumed
     */
    public boolean canGoBack() {
        // Returning true means the back press was handled inside the fragment and the activity
        // should not act.
        return false;
    }

    /**
     * Returns true if the fragment manager has entries on its back stack
     *
     * @return true if there are back stack entries
     */
    public boolean hasBackStack() {
        // Reports the entries of the manager that hosts this fragment, not those of its child
        // manager.
        return this.getFragmentManager() != null && this.getFragmentManager().getBackStackEntryCount() > 0;
    }

    /**
     * Return false to allow user to navigate away, return true to leave them on
     * the current fragment
     *
     * @return true if the user is locked into this fragment
     */
    public boolean isNavigationLocked() {
        return false;
    }

    /**
     * Called when another fragment replaces this one in the container
     *
     * @param next      the newly open fragment
     * @param backStack true if the transition adds to the back stack
     */
    public void onSiblingChanged(BaseFragment next, boolean backStack) {

    }

    /**
     * Return true to consume the transition -- the default transition animation will then not be applied
     *
     * @param context        RBActivity
     * @param options        TransitionOptions for changing the fragment
     * @param fragmentTransaction The transaction performing the change
     * @param fragmentLeaving The fragment that will be removed from the view
     * @param nextFragment   The fragment going into the view
     * @return true to consume the transition, otherwise false if it should be performed normally
     */
    public boolean interceptTransition(@NonNull BaseActivity context, @NonNull FragmentTransitionOptions options, @NonNull FragmentTransaction fragmentTransaction, @Nullable Fragment fragmentLeaving, @Nullable Fragment nextFragment) {
        // The leaving fragment is asked first; if either returns true, no default transit is set
        // on the transaction.
        return false;
    }

    @Override
    public void onDestroyView() {
        Disposables.dispose(this.disposables);
        super.onDestroyView();
    }

    /**
     * Optional short description of the current screen to use for analytics
     */
    @Nullable
    public String getTitle(Context context) {
        return null;
    }

    /**
     * Optional subtitle for this screen
     *
     * @param context Context used for resolving text
     * @return the subtitle, or null if there is none
     */
    @Nullable
    public String getSubtitle(Context context) {
        return null;
    }

    /**
     * Returns a string to associate with the screen name
     *
     * @return the string value to associate in analytics
     */
    @NonNull
    public abstract String getScreenName();

    /**
     * Hook for when this fragment is returned to
     */
    public void onReturned() {
        // Subclasses can implement this
    }
}
