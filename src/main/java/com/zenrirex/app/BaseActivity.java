/*
 * Base activity that shows fragments in a container chosen by setContainerId and routes back and
 * lock checks to the BaseFragment currently in that container. Every fragment change goes through
 * replaceFragment, which hands the work to FragmentTransitionOptions.performTransition, with
 * defaults when no options are given. onStart writes the screen name, title and start time to
 * Analytics when it is enabled, and onStart and onStop keep the started flag.
 */
package com.zenrirex.app;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.zenrirex.app.modular.ModularActivity;
import com.zenrirex.rx.Disposables;
import com.zenrirex.util.Analytics;
import com.zenrirex.util.DateFormats;
import com.zenrirex.util.ErrorHandler;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Date;

/**
 * Base RBActivity that contains extended features. This is the RBActivity class required to use RBFragments.
 */
public abstract class BaseActivity extends ModularActivity {
    private boolean destroyed;
    private boolean started;
    private boolean trackScreens;
    /**
     * When this is null, onStart falls back to the subclass's getScreenName().
     */
    private String screenName;
    private int containerId;
    private CompositeDisposable disposables;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        destroyed = false;

        // Class.forName initializes the class, so AsyncTask's static initializer runs here, on the
        // thread calling onCreate, on API 16 and below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            // Preload the AsyncTask class on older platforms
            try {
                Class.forName("android.os.AsyncTask");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected boolean currentFragmentConsumesBack() {
        // Back is consumed only when the container holds a BaseFragment whose canGoBack returns
        // true. An empty container or a plain Fragment gives null here, and therefore false.
        BaseFragment current = this.getCurrentFragment();
        return current != null && current.canGoBack();
    }

    @Override
    protected boolean isCurrentFragmentLocked() {
        BaseFragment current = this.getCurrentFragment();
        return current != null && current.isNavigationLocked();
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (Analytics.isEnabled()) {
            // The same resolved name is used for the log entries and for the ScreenView event
            // below.
            String sn = screenName != null ? screenName : getScreenName();
            Analytics.log("RBActvityName", sn);

            CharSequence title = this.getTitle();
            Analytics.log("RBActvityTitle", title == null ? null : title.toString());
            Analytics.log("RBActvityStartTime", DateFormats.dateTime.format(new Date()));

            // The ScreenView event is sent only when analytics is enabled and trackScreens is also
            // true.
            if (this.trackScreens) {
                CustomEvent event = new CustomEvent("ScreenView").putCustomAttribute("Name", sn);
                event.putCustomAttribute("Title", title != null ? title.toString() : null);
                Answers.getInstance().logCustom(event);
            }
        }

        // Set only after the analytics logging, so isStarted still returns false while that
        // logging runs.
        this.started = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.started = false;
    }

    @Override
    protected void onDestroy() {
        // The flag is set and subscriptions disposed before super.onDestroy, so both happen while
        // the activity is still in a usable state.
        this.destroyed = true;
        Disposables.dispose(disposables);

        super.onDestroy();
    }

    public boolean isStarted() {
        return started;
    }

    public final void setContainerId(@IdRes int containerId) {
        this.containerId = containerId;
    }

    public int getContainerId() {
        return this.containerId;
    }

    public BaseFragment getCurrentFragment() {
        // Until setContainerId is called, containerId is 0 and the lookup uses that id.
        return getFragment(getContainerId());
    }

    public BaseFragment getFragment(@IdRes int containerId) {
        Fragment frag = getSupportFragmentManager().findFragmentById(containerId);
        if (frag == null) return null;

        // A fragment that is not a BaseFragment is reported as null, so callers cannot tell it
        // apart from an empty container.
        return frag instanceof BaseFragment ? (BaseFragment) frag : null;
    }

    public void replaceFragment(@IdRes int containerId, @Nullable Class<? extends Fragment> fragment, @Nullable Bundle arguments) {
        replaceFragment(containerId, fragment, arguments, new FragmentTransitionOptions());
    }

    public void replaceFragment(@IdRes int containerId, @Nullable Class<? extends Fragment> fragment, @Nullable Bundle arguments, @Nullable FragmentTransitionOptions transitionOptions) {
        try {
            // newInstance needs an accessible no-argument constructor. If it fails, the error is
            // reported and no transition happens. A null class passes a null fragment on, which
            // removes the container's current fragment.
            Fragment frag = fragment == null ? null : fragment.newInstance();
            if (frag != null) {
                frag.setArguments(arguments);
            }
            replaceFragment(containerId, frag, transitionOptions);
        } catch (InstantiationException e) {
            ErrorHandler.report("RBActivity", e);
        } catch (IllegalAccessException e) {
            ErrorHandler.report("RBActivity", e);
        }
    }

    /**
     * A null options object is replaced by the defaults: a FORWARD transition that adds to the
     * back stack.
     */
    public void replaceFragment(@IdRes int containerId, @Nullable Fragment fragment, @Nullable FragmentTransitionOptions transitionOptions) {
        if (transitionOptions == null) {
            transitionOptions = new FragmentTransitionOptions();
        }
        transitionOptions.performTransition(this, containerId, fragment);
    }

    @NonNull
    public abstract String getScreenName();
}
