/*
 * Drives MainActivity through its navigation grid, its footer, incoming links and offline paths.
 * Each test checks where a tap leads: an in-app web page, a drawer, a fragment, an outside
 * activity, a toast or an error dialog. Every test gets a fresh server from setUp and starts the
 * activity with start. It then clicks grid items by key with tap and reads the result with page or
 * started. The main looper is idled by hand after each step because posted work runs only when the
 * test lets it.
 */
package com.lorlazo.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorlazo.app.model.NavItem;
import com.lorlazo.app7854.R;
import com.lorlazo.server.ShulServer;
import com.zenrirex.siddurlib.ZmanimLinks;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActionsTest {
    private static final String SIDDUR = "http://www.prayer-school.example/siddur.html";
    private static final String SPONSOR = "https://www.maplegrove-shul.example/kiddush-sponsors.php";
    private static final String OTHER_APPS = "http://www.app-developer.example/android.php#jewish";
    private static final String LINK = "lorlazo://www.maplegrove-shul.example/events.php";

    private ShulServer server;
    private String site;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        AppRun.installPlayServices();
        server = AppRun.startServer();
        site = server.getUrl();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void start(String link) throws Exception {
        // setup() carries the activity through create, start and resume. A non-null link arrives
        // as a VIEW intent, as a tapped deep link would.
        controller = Robolectric.buildActivity(MainActivity.class, link == null ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        activity = controller.get();
        grid = activity.findViewById(R.id.navGrid);
        AppRun.waitFor(() -> activity.hasLoadedData());
    }

    private void tap(String key) {
        NavItem[] items = MyApplication.getConfig(activity).items;
        for (int i = 0; i < items.length; i++) {
            if (items[i].key.equals(key)) {
                // The view holder is created and bound by hand instead of read from the grid,
                // because the RecyclerView may not have laid out that position. The loop does not
                // stop at a match, so every item with the key is clicked; an unknown key clicks
                // nothing.
                RecyclerView.ViewHolder holder = grid.getAdapter().createViewHolder(grid, grid.getAdapter().getItemViewType(i));
                grid.getAdapter().bindViewHolder(holder, i);
                holder.itemView.findViewById(R.id.layoutItem).performClick();
            }
        }
        // A second of looper time lets delayed posts from the click run before the result is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private String page() {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = activity.getCurrentFragment();
        assertTrue(shown instanceof WebViewFragment);
        // Returns the URL last loaded into the web view of the shown fragment, after asserting
        // that the fragment is a WebViewFragment.
        return shadowOf((WebView) shown.getView().findViewById(R.id.webView)).getLastLoadedUrl();
    }

    private Intent started() {
        // Each call removes the intent it returns from the recorded queue, so successive calls see
        // successive starts; null means nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void offline() {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void gridActionsOpenTheirScreens() throws Exception {
        start(null);
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        for (String key : new String[]{"website", "seemore"}) {
            tap(key);
            drawer.computeScroll(); // the slide runs from draw(), which Robolectric does not call
            assertTrue(key, drawer.isDrawerVisible(Gravity.LEFT));
            // Closing without animation returns the drawer to closed before the next key is tried.
            drawer.closeDrawer(Gravity.LEFT, false);
        }
        tap("share");
        // The share tap starts a chooser, so the shared text is read from the wrapped intent.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Check out Maple Grove Congregation's mobile app! " + site + "getapp", share.getStringExtra(Intent.EXTRA_TEXT));
        tap("contact");
        assertTrue(activity.getCurrentFragment() instanceof ContactFragment);
        tap("donate");
        assertTrue(activity.getCurrentFragment() instanceof DonateFragment);
        String events = "https://www.maplegrove-shul.example/events.php";
        // Pairs of grid key and expected page. The last two keys are URLs themselves, and zmanim
        // expects the address for the web platform.
        String[][] pages = {{"myaccount", site + "members/my-account.php"}, {"calendar", site + "cal.php?view=week"},
                {"otherapps", OTHER_APPS}, {"sponsor", SPONSOR}, {"zmanim", ZmanimLinks.getZmanimUrl(false)},
                {SIDDUR, SIDDUR}, {events, events}};
        for (String[] action : pages) {
            tap(action[0]);
            assertEquals(action[0], action[1], page());
        }
    }

    @Test
    public void linksOpenPagesOrTheBrowserAndReportOpens() throws Exception {
        start(LINK);
        // The launching link's custom scheme is replaced by http, and the page opens inside the
        // app.
        assertEquals("http://www.maplegrove-shul.example/events.php", page());
        Intent push = new Intent(Intent.ACTION_VIEW, Uri.parse("https://news.example/item?id=7")).putExtra("uuid", "open-7");
        controller.newIntent(push);
        // A pushed VIEW intent with a uuid extra opens in an outside activity with the same data.
        // The open is then reported to the server with that uuid, the URL and the current session.
        assertEquals(push.getData(), started().getData());
        AppRun.waitFor(() -> !server.getOpens().isEmpty());
        ShulServer.Open open = server.getOpens().get(0);
        assertEquals("open-7", open.uuid);
        assertEquals("https://news.example/item?id=7", open.url);
        assertEquals(activity.userData.session, open.session);
    }

    @Test
    public void footerTaps() throws Exception {
        start(null);
        View sponsor = activity.findViewById(R.id.tvSponsor);
        View otherApps = activity.findViewById(R.id.tvOtherJewishApps);
        activity.findViewById(R.id.ivPoweredByLorlaZo).performClick();
        // In the footer, the logo and the alternate share start outside activities, while sponsor
        // and other apps open in-app pages.
        assertEquals(Uri.parse("https://www.congregation-hub.example/"), started().getData());
        activity.findViewById(R.id.tvShareAlt).performClick();
        assertEquals(Intent.ACTION_CHOOSER, started().getAction());
        sponsor.performClick();
        assertEquals(SPONSOR, page());
        otherApps.performClick();
        assertEquals(OTHER_APPS, page());
    }

    @Test
    public void webPageOfflineShowsErrorAndStays() throws Exception {
        start(null);
        offline();
        tap("calendar");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("There has been an error", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertTrue(activity.getCurrentFragment() instanceof MainFragment);
    }

    @Test
    public void sponsorFallsBackThenDoesNothing() throws Exception {
        start(null);
        activity.userData.details.sponsorUrl = null;
        tap("sponsor");
        assertEquals("https://www.maplegrove-shul.example/sponsor.php", page());
        Fragment shown = activity.getCurrentFragment();
        // An empty fallback as well leaves the same fragment instance on screen; assertSame checks
        // identity, not just type.
        activity.userData.details.sponsorFallbackUrl = "";
        tap("sponsor");
        assertSame(shown, activity.getCurrentFragment());
    }

    @Test
    public void siddurOfflineOffersThePdf() throws Exception {
        start(null);
        offline();
        tap(SIDDUR);
        // Offline, the siddur key copies the bundled Shacharit.pdf into the Docs folder of
        // external files and starts a view of it as application/pdf. The byte comparison shows the
        // copy is complete.
        File pdf = new File(activity.getExternalFilesDir("Docs"), "Shacharit.pdf");
        Intent view = started();
        assertEquals(Uri.fromFile(pdf), view.getData());
        assertEquals("application/pdf", view.getType());
        assertArrayEquals(activity.getAssets().open("Shacharit.pdf").readAllBytes(), Files.readAllBytes(pdf.toPath()));
        // From here on, an intent that no activity resolves throws ActivityNotFoundException, so
        // the second tap reaches the app's toast about having no PDF viewer.
        shadowOf(activity.getApplication()).checkActivities(true);
        tap(SIDDUR);
        assertEquals("No applications found to open PDF", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backFromLinkLandsOnHome() throws Exception {
        start(LINK);
        page();
        // A page opened from a link is not pushed on the back stack, so back returns to the home
        // fragment and does not finish the activity.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getCurrentFragment() instanceof MainFragment);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void locationAskedOnFirstStartOnly() throws Exception {
        start(null);
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The second start builds a new activity in the same application, so state kept from the
        // first start outside the activity stops a second request.
        start(null);
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }
}
