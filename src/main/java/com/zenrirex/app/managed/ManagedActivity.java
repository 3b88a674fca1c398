package com.zenrirex.app.managed;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.zenrirex.app.BaseFragment;
import com.zenrirex.app.ContentFragment;
import com.zenrirex.app.FragmentTransitionOptions;

/**
 * A content fragment that creates its view once and keeps it, so a screen that comes back from
 * the back stack shows the same view again.
 */
public abstract class ManagedActivity extends ContentFragment {
    public static class ActivityState {
        public boolean restored;
    }

    /**
     * Kept after the view is destroyed; onCreateView hands the same view back instead of inflating
     * again.
     */
    private View contentView;
    private boolean restored;
    private boolean loading;
    private ManagedRBFragmentRecord managedRecord;

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @NonNull
    public abstract String getFragmentName();

    /**
     * Runs each time the view is shown; state.restored is true when it is the kept view shown again
     */
    protected void onStateLoaded(Bundle savedInstanceState, ActivityState state) {
        // Subclasses bind and fill their views here
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (contentView == null) {
            contentView = createContentView(inflater, container, savedInstanceState);
            // Fresh view: onStateLoaded sees restored false.
            restored = false;
        } else {
            // The kept view may still sit in its old container, e.g. while its exit animation runs
            ViewParent parent = contentView.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) parent;
                // Ends any running exit transition first, so removeView takes effect at once; a
                // view still in a parent throws when the new container adds it.
                group.endViewTransition(contentView);
                group.removeView(contentView);
            }
            restored = true;
        }
        // Applies a setLoading call made before the view existed.
        contentView.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs again when the fragment comes back from the back stack
        ActivityState state = new ActivityState();
        // Reflects whether onCreateView reused the kept view this time.
        state.restored = restored;
        onStateLoaded(savedInstanceState, state);
        // After onStateLoaded, so any setLoading(true) made there is undone and the content always
        // shows.
        setLoading(false);
    }

    /**
     * Hides the content while loading. May be called before the view exists.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        if (contentView != null) {
            contentView.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public String getScreenName() {
        return getFragmentName();
    }

    @Override
    public boolean canGoBack() {
        // With no back stack left, back returns to the recorded fragment instead of leaving
        if (managedRecord != null && !hasBackStack()) {
            // A new instance each time, carrying the recorded arguments.
            Fragment fragment = managedRecord.createFragment();
            if (fragment != null) {
                // Not added to the back stack, so back from the fallback screen leaves normally.
                getBaseActivity().replaceFragment(getContainerId(), fragment, new FragmentTransitionOptions()
                        .setAddToBackStack(false)
                        .setTransition(FragmentTransitionOptions.TransitionType.BACK));
                // true tells the caller back was handled here.
                return true;
            }
        }
        return super.canGoBack();
    }

    public static void performManagedTransition(FragmentTransitionOptions options, int containerId, BaseFragment current, ManagedActivity next, FragmentTransaction transaction, FragmentManager manager) {
        options.commitFragment(containerId, current, next, transaction, manager);
        // Set after the commit; it is read only later, when back is pressed.
        next.managedRecord = options.getManagedRecord();
    }
}
