/*
 * Checks the contact and donate screens against the shul data the server returns. It covers the
 * text shown, the map, the intents each tap starts, how the address changes as fields go missing,
 * and the donation URLs with their offline guard. setUp loads the home screen fresh for each test,
 * open switches screens through handleAction, and tap clicks a view and returns the intent it
 * started. Several tests edit activity.userData before opening a screen, so the screen is built
 * from the edited values.
 */
package com.lorlazo.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.lorlazo.app.model.UserData;
import com.lorlazo.app7854.R;
import com.lorlazo.server.ShulServer;
import com.zenrirex.util.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactDonateTest {
    /**
     * Donation URL template; %s becomes the chosen or typed amount.
     */
    private static final String URL = "https://give.maplegrove-shul.example/donate?amount=%s&fund=general";
    private ShulServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        AppRun.installPlayServices();
        server = AppRun.startServer();
        activity = AppRun.startHome();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void open(String action) {
        activity.handleAction(action);
        // Idling commits the screen change that handleAction starts, before the test looks up its
        // views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TextView view(int id) {
        return activity.findViewById(id);
    }

    private Intent tap(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void contactShowsShulMapAndStartsIntents() {
        open("contact");
        assertEquals("Maple Grove Congregation", view(R.id.tvName).getText().toString());
        assertEquals("7820 Hemlock Lane North\nEntrance on Weaver Lake Road\nMaple Grove, MN 55369 US",
                view(R.id.tvAddress).getText().toString());
        assertEquals("(763) 555-0142", view(R.id.tvPhone).getText().toString());
        assertEquals("office@maplegrove-shul.example", view(R.id.tvEmail).getText().toString());
        assertEquals("https://www.maplegrove-shul.example/", view(R.id.tvWebSite).getText().toString());

        // A one-element array lets the anonymous callback hand out the map, since captured locals
        // must be effectively final. Idling the looper delivers the callback.
        final GoogleMap[] map = new GoogleMap[1];
        ((MapView) activity.findViewById(R.id.mapView)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        CameraPosition camera = map[0].getCameraPosition();
        assertEquals(45.0725, camera.target.latitude, 1e-9);
        assertEquals(-93.4558, camera.target.longitude, 1e-9);
        assertEquals(12f, camera.zoom, 0f);
        assertEquals(1, map[0].getMarkers().size());
        assertEquals("Maple Grove Congregation", map[0].getMarkers().get(0).getTitle());

        // The directions URI starts with the same geo:latitude,longitude form that
        // IntentHelper.openMap builds.
        assertTrue(tap(R.id.tvDirections).getDataString().startsWith("geo:45.0725,-93.4558"));
        Intent email = tap(R.id.tvEmail);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertArrayEquals(new String[]{"office@maplegrove-shul.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Maple Grove Congregation", email.getStringExtra(Intent.EXTRA_SUBJECT));
        Intent dial = tap(R.id.tvPhone);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The scheme-specific part is decoded, so the number compares as typed, spaces and
        // parentheses included.
        assertEquals("(763) 555-0142", dial.getData().getSchemeSpecificPart());
        assertEquals("https://www.maplegrove-shul.example/", tap(R.id.tvWebSite).getDataString());
    }

    @Test
    public void contactAddressBranches() {
        // shul is the live object, so each block's edits build on those of the block before it.
        UserData.Shul shul = activity.userData.shul;
        shul.addressLine2 = null;
        shul.city = "Leeds";
        shul.state = "West Yorkshire";
        shul.zip = "LS1";
        shul.country = "United Kingdom";
        open("contact");
        // A null second line drops that line, and the country given by name appears as UK in the
        // expected text.
        assertEquals("7820 Hemlock Lane North\nLeeds, West Yorkshire LS1 UK", view(R.id.tvAddress).getText().toString());

        shul.addressLine1 = null;
        shul.addressLine2 = "Rear door";
        shul.country = null;
        open("contact");
        // A null first line still leaves an empty first line, and a null country drops the country
        // suffix.
        assertEquals("\nRear door\nLeeds, West Yorkshire LS1", view(R.id.tvAddress).getText().toString());

        shul.addressLine2 = "";
        shul.zip = null;
        shul.name = "";
        shul.phone = null;
        shul.email = "";
        shul.website = null;
        shul.latitude = null;
        open("contact");
        // With the name, phone, email and website empty or null and no latitude, each listed view,
        // the address included, is hidden rather than shown blank.
        for (int id : new int[]{R.id.tvAddress, R.id.tvName, R.id.tvPhone, R.id.tvEmail, R.id.tvWebSite})
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
    }

    @Test
    public void isCountryMatchesCodesAndNames() {
        // Traced through isCountry: GBR matches iso3 directly, gb matches the ISO2 code, and the
        // name matches the English display name. US reaches the GB entry, matches none of its
        // forms and returns false. Null returns false before the loop.
        assertTrue(AppUtils.isCountry("GBR", "GBR"));
        assertTrue(AppUtils.isCountry("gb", "GBR"));
        assertTrue(AppUtils.isCountry("united kingdom", "GBR"));
        assertFalse(AppUtils.isCountry("US", "GBR"));
        assertFalse(AppUtils.isCountry(null, "GBR"));
    }

    @Test
    public void donateShowsAmountsAndSponsorLinks() {
        // An explicit anchor is appended, so the text carries a link from HTML alongside the phone
        // and email links the expected string lists.
        activity.userData.shul.sponsorHtml += " <a href=\"https://www.maplegrove-shul.example/give\">Give online</a>";
        open("donate");
        int[] ids = {R.id.layout18, R.id.layout36, R.id.layout50, R.id.layout100, R.id.layout180, R.id.layout360};
        String[] amounts = {"18", "36", "50", "100", "180", "360"};
        for (int i = 0; i < ids.length; i++)
            assertEquals("$" + amounts[i], ((TextView) ((LinearLayout) activity.findViewById(ids[i])).getChildAt(0)).getText().toString());

        TextView sponsor = view(R.id.tvSponsor);
        assertTrue(sponsor.getText().toString().startsWith("Support Maple Grove Congregation"));
        assertTrue(sponsor.getMovementMethod() instanceof LinkMovementMethod);
        Spanned text = (Spanned) sponsor.getText();
        String links = "";
        // Each span is clicked in order, and its text is recorded with the started intent's data,
        // which turns the links into one comparable string. The phone link's URI keeps only the
        // digits.
        for (URLSpan link : text.getSpans(0, text.length(), URLSpan.class)) {
            link.onClick(sponsor);
            links += text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)) + " "
                    + shadowOf(activity).getNextStartedActivity().getDataString() + ";";
        }
        assertEquals("(763) 555-0142 tel:7635550142;office@maplegrove-shul.example mailto:office@maplegrove-shul.example;"
                + "Give online https://www.maplegrove-shul.example/give;", links);
    }

    @Test
    public void donateUrlForPresetAndTypedAmountOnlyOnline() {
        open("donate");
        assertEquals(String.format(URL, "180"), tap(R.id.layout180).getDataString());

        // The other-amount tile opens a dialog; the amount typed there, confirmed with the
        // positive button, fills the template.
        tap(R.id.layoutOtherAmount);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.etAmt)).setText("72");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(String.format(URL, "72"), shadowOf(activity).getNextStartedActivity().getDataString());

        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Offline, a preset tile starts nothing and shows a support-library AlertDialog instead,
        // the class that DialogHelper.showAlert builds.
        assertNull(tap(R.id.layout18));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert instanceof android.support.v7.app.AlertDialog && alert.isShowing());
    }
}
