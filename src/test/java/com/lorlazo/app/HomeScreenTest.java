/*
 * Drives MainActivity through Robolectric to check the home screen: the loading overlay, the theme
 * colours, the header variants, the navigation grid and the date and parsha texts. Each test
 * changes fields of the shared AppConfig before start() builds a fresh activity, so the activity
 * reads the changed values as it is created. RxJava's io scheduler is swapped for a TestScheduler,
 * so background loads run only when a test triggers them. assertDates computes the expected
 * Gregorian date, Hebrew date and coming parsha on its own with the zmanim library and compares
 * them with the header texts.
 */
package com.lorlazo.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kosherjava.zmanim.hebrewcalendar.HebrewDateFormatter;
import com.kosherjava.zmanim.hebrewcalendar.JewishCalendar;
import com.lorlazo.app.config.AppConfig;
import com.lorlazo.app.model.NavItem;
import com.lorlazo.app7854.R;
import com.lorlazo.server.ShulServer;
import com.zenrirex.util.DateFormats;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Work the app posts to Schedulers.io() is queued here and runs only on triggerActions(), so a
     * test can see the screen before data arrives.
     */
    private final TestScheduler io = new TestScheduler();
    /**
     * Tests write to this config's items, theme and settings. The activity picks up those writes
     * only if it is built after them.
     */
    private final AppConfig config = MyApplication.getConfig(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() {
        // Without this, MainActivity stops at the Google Play services dialog and never sets up
        // its drawer, as ShulDataTest shows.
        AppRun.installPlayServices();
        // Every request for the io scheduler gets the same TestScheduler, whatever scheduler is
        // passed in.
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
    }

    @After
    public void tearDown() {
        // Clears the io handler so the TestScheduler does not reach later tests.
        RxJavaPlugins.reset();
    }

    @Test
    public void startsOnHomeScreen() throws Exception {
        // The server is stopped in finally, so a failed assertion still shuts it down.
        ShulServer server = AppRun.startServer();
        try {
            MainActivity activity = start();
            View overlay = activity.findViewById(R.id.loadingOverlay);
            // The io actions have not run yet, so the overlay must still be showing here.
            assertEquals(View.VISIBLE, overlay.getVisibility());
            // Runs the queued io work. waitFor then polls until the activity reports that its data
            // has loaded.
            io.triggerActions();
            AppRun.waitFor(activity::hasLoadedData);
            assertEquals(View.GONE, overlay.getVisibility());

            int primary = config.theme.getPrimaryColor();
            // The action bar container keeps its background in the private field mBackground, so
            // it is read by reflection. The cast fails if the background is not a plain colour.
            ColorDrawable bar = ReflectionHelpers.getField(activity.findViewById(R.id.action_bar_container), "mBackground");
            assertEquals(primary, bar.getColor());
            // The task description's primary colour must match the action bar colour.
            assertEquals(primary, ReflectionHelpers.<ActivityManager.TaskDescription>getField(activity, "mTaskDescription").getPrimaryColor());

            // The default config is taken to be outside Israel, which changes the parsha that is
            // expected.
            assertDates(activity, false);
            RecyclerView grid = activity.findViewById(R.id.navGrid);
            // Three columns per row. The span test below depends on this count.
            assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
            for (int i = 0; i < config.items.length; i++) {
                // Builds a fresh holder for each position, so items beyond the laid-out area are
                // checked too.
                View item = item(grid, i);
                assertEquals(config.items[i].label, ((TextView) item.findViewById(R.id.tvItem)).getText().toString());
                assertEquals(config.items[i].resolveIcon(activity), image(item.findViewById(R.id.ivItem)));
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void backToHomeKeepsHeaderAndRefreshesDates() {
        MainActivity activity = start();
        TextView date = activity.findViewById(R.id.tvEnglishDate);
        // Blanking the text lets the later assertDates prove that the dates were written again,
        // not left over.
        date.setText("");
        activity.handleAction("calendar");
        // Fragment transactions are committed on the main looper, so it is idled before the
        // current fragment is checked.
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(activity.getCurrentFragment() instanceof WebViewFragment);
        activity.onBackPressed();
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(activity.getCurrentFragment() instanceof MainFragment);
        // Going back must not add a second header view, and the date TextView must be the same
        // instance as before.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.frameHeader)).getChildCount());
        assertSame(date, activity.findViewById(R.id.tvEnglishDate));
        assertDates(activity, false);
    }

    @Test
    public void lastLoneItemSpansTheRow() {
        NavItem[] items = config.items;
        // With three columns, 7 items leave one item alone in the last row (7 = 2 × 3 + 1). With 8
        // or 9 items the last row has two or three items.
        for (int n = 7; n <= 9; n++) {
            // Each pass truncates the original array, so every count starts from the same first
            // items.
            config.items = Arrays.copyOf(items, n);
            RecyclerView grid = start().findViewById(R.id.navGrid);
            GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup();
            assertEquals(n, grid.getAdapter().getItemCount());
            assertEquals(1, spans.getSpanSize(n - 2));
            // Only the lone seventh item takes all 3 columns. It also switches to a horizontal
            // layout, while shared rows keep vertical items.
            assertEquals(n == 7 ? 3 : 1, spans.getSpanSize(n - 1));
            assertEquals(n == 7 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL,
                    ((LinearLayout) item(grid, n - 1)).getOrientation());
        }
    }

    @Test
    public void themeStylePicksHeader() {
        config.theme.defaultColor = "#102030";
        MainActivity activity = start();
        assertNull(activity.findViewById(R.id.ivHeader));
        // The six-digit hex "#102030" is expected as the opaque colour 0xFF102030.
        assertEquals(0xFF102030, background(activity, R.id.layoutDatesBg));

        config.theme.style = "light_imageHeader";
        config.theme.lightColor = "#405060";
        // The file names are crossed on purpose: headerImage "logo.png" must reach ivHeader as
        // R.drawable.logo. This proves the field, not the file name, picks the view, and that the
        // extension is dropped.
        config.theme.headerImage = "logo.png";
        config.theme.logoImage = "header.jpg";
        config.settings.inIsrael = true;
        activity = start();
        assertEquals(R.drawable.logo, image(activity.findViewById(R.id.ivHeader)));
        assertEquals(R.drawable.header, image(activity.findViewById(R.id.ivLogo)));
        // In the light style the root uses the light_bg resource colour, while the footer and the
        // date use lightColor.
        assertEquals(ContextCompat.getColor(activity, R.color.light_bg), background(activity, R.id.layRoot));
        assertEquals(0xFF405060, background(activity, R.id.layFooter));
        assertEquals(0xFF405060, background(activity, R.id.tvEnglishDate));
        assertDates(activity, true);

        // An unknown style name must give the same header as the default style.
        config.theme.style = "unknown";
        activity = start();
        assertNull(activity.findViewById(R.id.ivHeader));
        assertEquals(0xFF102030, background(activity, R.id.layoutDatesBg));
    }

    @Test
    public void drawableNamesAndBadColours() {
        Context app = RuntimeEnvironment.getApplication();
        // A name with no extension, .png, .jpg or .jpeg all resolve to the same drawable.
        for (String name : new String[]{"donate", "donate.png", "donate.jpg", "donate.jpeg"})
            assertEquals(R.drawable.donate, (int) ResourceLookup.resolveDrawable(app, name));
        // A name with no matching drawable gives 0. An empty name gives null instead.
        assertEquals(0, (int) ResourceLookup.resolveDrawable(app, "nothing.png"));
        assertNull(ResourceLookup.resolveDrawable(app, ""));
        NavItem item = new NavItem();
        // A NavItem with no icon set resolves to 0 rather than failing.
        assertEquals(0, item.resolveIcon(app));

        assertEquals(Color.RED, (int) ResourceLookup.parseColor("#FF0000"));
        // One non-hex digit, or a colour word, makes parseColor return null instead of throwing.
        assertNull(ResourceLookup.parseColor("#12345G"));
        assertNull(ResourceLookup.parseColor("dark blue"));
    }

    @Test
    public void versionSavedThenUpdatedOnUpgrade() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The application's onCreate has already run by this point, storing the package's
        // versionCode of 1.
        assertEquals(1, prefs.getInt("PREF_KEY_RB_APP_VERSION", 0));
        // Raises the versionCode in Robolectric's package info, then runs onCreate again to act as
        // an upgrade.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        app.onCreate();
        assertEquals(2, prefs.getInt("PREF_KEY_RB_APP_VERSION", 0));
    }

    private MainActivity start() {
        // setup() runs the activity through create, start, resume and visible.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static View item(RecyclerView grid, int position) {
        RecyclerView.Adapter adapter = grid.getAdapter();
        // Uses the adapter's own view type, so special layouts such as the full-width last item
        // are built as the grid would build them.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static int background(MainActivity activity, int id) {
        // Throws ClassCastException if the view's background is not a ColorDrawable.
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    private static int image(ImageView view) {
        // Robolectric's shadow records the resource id the drawable was loaded from.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static void assertDates(MainActivity activity, boolean inIsrael) {
        JewishCalendar today = new JewishCalendar();
        today.setInIsrael(inIsrael);
        JewishCalendar shabbos = (JewishCalendar) today.clone();
        // Steps a day at a time from tomorrow until the parsha read that day equals today's
        // upcoming parsha. Because the do-while steps before it checks, today itself is never
        // chosen.
        do shabbos.forward(Calendar.DATE, 1); while (shabbos.getParshah() != today.getUpcomingParshah());
        HebrewDateFormatter english = new HebrewDateFormatter();
        HebrewDateFormatter hebrew = new HebrewDateFormatter();
        hebrew.setHebrewFormat(true);
        // The English Hebrew-date text is expected with its commas removed.
        String[] expected = {DateFormats.dateFormat.format(new Date()), english.format(today).replace(",", ""),
                hebrew.format(today), english.formatParsha(shabbos), hebrew.formatParsha(shabbos)};
        int[] ids = {R.id.tvEnglishDate, R.id.tvHebrewDateEng, R.id.tvHebrewDateHeb, R.id.tvParsha, R.id.tvParshaHeb};
        for (int i = 0; i < ids.length; i++)
            assertEquals(expected[i], ((TextView) activity.findViewById(ids[i])).getText().toString());
    }
}
