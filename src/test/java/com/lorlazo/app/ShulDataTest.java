/*
 * Runs MainActivity against a local ShulServer that serves a temp copy of stubs/shuls.json. edit()
 * rewrites that copy with text replacements before a start or a reload. The tests check what the
 * app makes of the data: the sponsor line, siddur preferences, the rb_location row, cached data
 * when the server is down, error dialogs, the Play services check, activity recreation and the
 * drawer menu. start() waits for a finished home screen. build() only runs the activity's
 * lifecycle, and reload() waits until loadData has replaced userData.
 */
package com.lorlazo.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlazo.app.model.UserData;
import com.lorlazo.app7854.R;
import com.lorlazo.server.ShulServer;
import com.zenrirex.siddurlib.db.SiddurDatabase;
import com.zenrirex.siddurlib.prefs.PrefKeys;
import com.zenrirex.web.WebCallbacks;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShulDataTest {
    /**
     * The temp file the server reads. edit() overwrites it, and the next load or reload sees the
     * new contents.
     */
    private File data;
    private ShulServer server;
    /**
     * Default shared preferences, where the siddur settings are written. One test clears them.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        data = File.createTempFile("shuls", ".json");
        data.deleteOnExit();
        // With no pairs, edit() copies the stub unchanged, so every test starts from the same
        // data.
        edit();
        server = new ShulServer(data);
        server.start();
        // Points the app's site URL at the local server.
        MyApplication.getConfig(RuntimeEnvironment.getApplication()).site.url = server.getUrl();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The server's data: stubs/shuls.json with each pair of texts replaced. */
    private void edit(String... pairs) throws Exception {
        // The relative path is resolved against the test's working directory.
        String text = Files.readString(Path.of("stubs/shuls.json"));
        for (int i = 0; i < pairs.length; i += 2)
            text = text.replace(pairs[i], pairs[i + 1]);
        Files.writeString(data.toPath(), text);
    }

    private ActivityController<MainActivity> build() {
        AppRun.installPlayServices();
        // Unlike start(), this does not wait for data, so tests can inspect error dialogs or
        // recreate the activity.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private MainActivity start() throws Exception {
        AppRun.installPlayServices();
        return AppRun.startHome();
    }

    private void reload(MainActivity a) throws Exception {
        UserData old = a.userData;
        a.loadData(null);
        // Waits on reference identity: the reload must produce a new UserData object for this to
        // finish.
        AppRun.waitFor(() -> a.userData != old);
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void loadShowsShulDataAndKeepsSession() throws Exception {
        MainActivity a = start();
        // The message's two parts are expected on separate lines, joined with the platform line
        // separator.
        assertEquals("This week's Kiddush is sponsored by the Rosen family" + System.lineSeparator()
                + "in honor of Miriam's bat mitzvah", text(a, R.id.tvSponsor));
        RecyclerView grid = a.findViewById(R.id.navGrid);
        assertEquals("$", ((TextView) grid.getChildAt(1).findViewById(R.id.tvItemOverlay)).getText().toString());

        // A second activity launched with a "uuid" extra makes the server record an open. That
        // open must carry the session of the first load, so the session is reused.
        Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("uuid", "u1")).setup();
        AppRun.waitFor(() -> !server.getOpens().isEmpty());
        assertEquals(a.userData.session, server.getOpens().get(0).session);
    }

    @Test
    public void sponsorLineFallsBackToNameThenNothing() throws Exception {
        // Replacing the key's prefix empties sponsorMessage and moves its old text into an extra
        // key "x".
        String noMessage = "\"sponsorMessage\": \"\", \"x\": \"";
        edit("\"sponsorMessage\": \"", noMessage);
        // With no message, the line falls back to "Sponsored by" plus the sponsor name. When the
        // name is emptied the same way, the line is blank.
        assertEquals("Sponsored by the Rosen family", text(start(), R.id.tvSponsor));
        edit("\"sponsorMessage\": \"", noMessage, "\"sponsorName\": \"", "\"sponsorName\": \"\", \"y\": \"");
        assertEquals("", text(start(), R.id.tvSponsor));
    }

    @Test
    public void siddurSettingsFollowShulDetails() throws Exception {
        MainActivity a = start();
        assertSettings("0", "8", "2", "2", null, "18", "50");
        // The quoted search strings change only matching JSON string values.
        edit("\"Y\"", "\"N\"", "getTzais72", "getTzais6", "getAlos72", "getAlosHashachar", "\"115\"", "\"90\"",
                "\"18\"", "\"0\"", "\"50\"", "\"0\"");
        reload(a);
        // Candle lighting and havdalah still read 18 and 50 after "18" and "50" were replaced with
        // "0".
        assertSettings("1", "7", "1", "5", "90", "18", "50");
    }

    private void assertSettings(String... values) {
        String[] keys = {"is_ashkenazis", "tzais_formula", "zmanim_formula", "tallis_formula", "tallis_mins",
                "candlelighting_offset", "havdalah_offset"};
        for (int i = 0; i < keys.length; i++)
            assertEquals(keys[i], values[i], prefs.getString(PrefKeys.key(keys[i]), null));
    }

    @Test
    public void locationRowIsUpdatedAndSelectedOnce() throws Exception {
        MainActivity a = start();
        assertEquals("1|1|1|0|1|0|Maple Grove Congregation|MN|Maple Grove|55369|US|America/Chicago|45.0725|-93.4558|272|0|18;",
                locations(a));
        // Selects the location row before the data changes, to check that the selection survives
        // the reload.
        a.getSiddurLib().selectLocation(0);
        edit("\"Maple Grove\"", "\"Golan\"", "\"US\"", "\"IL\"", "America/Chicago", "Asia/Jerusalem", "\"18\"", "\"40\"");
        reload(a);
        // There is still exactly one row, so the reload updated the row in place rather than
        // adding one.
        assertEquals("1|1|0|0|1|0|Maple Grove Congregation|MN|Golan|55369|IL|Asia/Jerusalem|45.0725|-93.4558|272|1|40;",
                locations(a));
        // Removes the candleMinutes entry entirely. The last two columns then both read 0.
        edit("\"candleMinutes\": \"18\",", "");
        reload(a);
        assertTrue(locations(a).endsWith("|272|0|0;"));
    }

    private static String locations(MainActivity a) {
        Cursor c = SiddurDatabase.getInstance(a).getReadableDatabase().rawQuery("SELECT * FROM rb_location", null);
        StringBuilder rows = new StringBuilder();
        while (c.moveToNext())
            for (int i = 0; i < c.getColumnCount(); i++)
                rows.append(c.getString(i)).append(i < c.getColumnCount() - 1 ? "|" : ";");
        c.close();
        return rows.toString();
    }

    @Test
    public void unreachableServerUsesLastGoodData() throws Exception {
        String session = start().userData.session;
        // With the server down, the second start must show the session from the last successful
        // load and no alert.
        server.stop();
        assertEquals(session, start().userData.session);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void noDataShowsErrorThatClosesApp() throws Exception {
        // An empty JSON object has no congregation, so the app shows an error naming its own
        // package.
        Files.writeString(data.toPath(), "{}");
        MainActivity a = build().get();
        assertEquals("No congregation is set up for the app com.lorlazo.app7854", message(dialog()));
        // An Error with no details falls back to the unknown_error string.
        a.showError(new WebCallbacks.Error(), true);
        assertEquals(a.getString(R.string.unknown_error), message(dialog()));
        // Removing the active network makes loadData report no internet connection. The dialog's
        // positive button then finishes the activity.
        shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        a.loadData(null);
        AlertDialog dialog = dialog();
        assertEquals(a.getString(R.string.no_internet_connection_found), message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitFor(a::isFinishing);
    }

    private static AlertDialog dialog() throws Exception {
        AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Resetting means the next dialog() call waits for a new dialog instead of returning this
        // one again.
        ShadowAlertDialog.reset();
        return dialog;
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void missingPlayServicesStopsAtResolvableDialog() {
        // No Play services are installed, so the activity stops at the resolvable dialog and never
        // creates its drawer.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Get Google Play services", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(a.drawer);
    }

    @Test
    public void recreatedActivityKeepsUserData() throws Exception {
        ActivityController<MainActivity> controller = build();
        AppRun.waitFor(controller.get()::hasLoadedData);
        String session = controller.get().userData.session;
        server.stop();
        // Stopping the server and clearing the preferences rules out both as sources. The
        // recreated activity must still hold the same session.
        prefs.edit().clear().commit();
        MainActivity a = controller.recreate().get();
        assertTrue(a.hasLoadedData());
        assertEquals(session, a.userData.session);
    }

    /** Robolectric draws no frames: runs the drawer's animation by hand. */
    private static void settle(DrawerLayout drawer) {
        // Twenty steps of 50 ms advance a simulated second. The drawer scrolls by one step after
        // each advance.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
    }

    @Test
    public void drawerOpensAndRunsMenuItems() throws Exception {
        MainActivity a = start();
        DrawerLayout drawer = a.findViewById(R.id.drawerLayout);
        // Three routes open the drawer: the home menu item, the "website" action and the "seemore"
        // action.
        Runnable[] openers = {() -> a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)),
                () -> a.handleAction("website"), () -> a.handleAction("seemore")};
        for (Runnable open : openers) {
            open.run();
            settle(drawer);
            assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
            a.drawer.close(Gravity.LEFT);
            settle(drawer);
        }

        ListView menu = a.findViewById(R.id.lvMenu);
        // Ten menu entries come from the stub data, with "Contact Us" first.
        assertEquals(10, menu.getAdapter().getCount());
        assertEquals("Contact Us", menu.getAdapter().getItem(0));
        a.handleAction("seemore");
        settle(drawer);
        // Tapping the first entry must close the drawer and show ContactFragment in the centre
        // container.
        menu.performItemClick(null, 0, 0);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.container_center) instanceof ContactFragment);

        edit("{\"label\": \"Contact Us\", \"key\": \"contact\"},", "");
        reload(a);
        // The same ListView now starts with "Donate", so the reload refreshed the adapter the view
        // already had.
        assertEquals("Donate", menu.getAdapter().getItem(0));
    }
}
