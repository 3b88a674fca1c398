/*
 * Checks the fragment navigation of BaseActivity, BaseFragment and NavHostFragment, using a small
 * activity with a single container. TestActivity turns each nav id into a Screen named "nav" plus
 * the id. Screen lets a test lock navigation or make the fragment consume back presses. The tests
 * follow the back stack through replaces, duplicate navigations, locked and consuming back
 * presses, and a host fragment with its own inner stack.
 */
package com.zenrirex.app;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.FrameLayout;

import com.lorlazo.app7854.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    /**
     * An app resource id is reused as the container id, so the app's "current fragment" lookups
     * find this container.
     */
    static final int ID = R.id.container_center;

    public static class TestActivity extends BaseActivity implements NavHostFragment.FragmentResolver {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme must be set before super.onCreate.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(ID);
            setContentView(container);
            // Tells the base activity which container to use. The current fragment is read from
            // this container.
            setContainerId(ID);
        }

        @Override
        public Fragment resolveFragment(int navId) {
            // For example, navId 3 becomes a Screen named "nav3".
            return screen("nav" + navId);
        }

        @Override
        public String getScreenName() {
            return "test";
        }
    }

    public static class Screen extends BaseFragment {
        /**
         * Fragments created by navigate(Screen.class, …) keep this default, which tells them apart
         * from named screens.
         */
        String name = "new";
        /**
         * locked makes isNavigationLocked true, which blocks back. consumes makes canGoBack true,
         * so the fragment keeps the back press.
         */
        boolean locked, consumes;

        @Override
        public String getScreenName() {
            return name;
        }

        @Override
        public boolean isNavigationLocked() {
            return locked;
        }

        @Override
        public boolean canGoBack() {
            return consumes;
        }
    }

    static Screen screen(String name) {
        Screen s = new Screen();
        s.name = name;
        return s;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backStackAndBackPress() {
        TestActivity a = Robolectric.buildActivity(TestActivity.class).setup().get();
        FragmentManager fm = a.getSupportFragmentManager();
        Screen first = screen("first"), second = screen("second");
        a.replaceFragment(ID, first, null);
        idle();
        a.replaceFragment(ID, second, null);
        idle();
        assertEquals(1, fm.getBackStackEntryCount());
        // The back-stack entry takes the screen name of the fragment that was replaced.
        assertEquals("first", fm.getBackStackEntryAt(0).getName());
        // Replacing the container with the fragment already in it adds no entry.
        a.replaceFragment(ID, second, null);
        idle();
        assertEquals(1, fm.getBackStackEntryCount());

        second.locked = true;
        // A locked screen keeps the back press, so nothing is popped.
        a.onBackPressed();
        assertSame(second, a.getCurrentFragment());
        second.locked = false;
        second.consumes = true;
        a.onBackPressed();
        assertSame(second, a.getCurrentFragment());
        second.consumes = false;
        // Only with both flags false does back pop to the first screen.
        a.onBackPressed();
        assertSame(first, a.getCurrentFragment());

        first.navigate(Screen.class, null);
        // Two identical navigations before the looper runs leave a single entry.
        first.navigate(Screen.class, null);
        idle();
        assertEquals(1, fm.getBackStackEntryCount());
        assertEquals("new", a.getCurrentFragment().getScreenName());
        // A replace without the back stack also empties the existing stack: the count drops from 1
        // to 0.
        a.replaceFragment(ID, screen("root"), new FragmentTransitionOptions().setAddToBackStack(false));
        idle();
        assertEquals(0, fm.getBackStackEntryCount());
        assertEquals("root", a.getCurrentFragment().getScreenName());
    }

    @Test
    public void navHostLoadsResolvedFragmentAndPopsItsOwnStack() {
        TestActivity a = Robolectric.buildActivity(TestActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putInt("navId", 3);
        // The host reads navId from its arguments and asks the activity's resolver for its root
        // fragment.
        a.replaceFragment(ID, NavHostFragment.class, args);
        idle();
        NavHostFragment host = (NavHostFragment) a.getCurrentFragment();
        Screen root = (Screen) host.getHostFragment();
        assertEquals("nav3", root.getScreenName());

        root.navigate(screen("inner"));
        idle();
        assertEquals("inner", ((Screen) host.getHostFragment()).getScreenName());
        // Back pops the host's inner stack first, so the host stays current and the activity keeps
        // running.
        a.onBackPressed();
        idle();
        assertSame(root, host.getHostFragment());
        assertSame(host, a.getCurrentFragment());
        assertFalse(a.isFinishing());
    }
}
