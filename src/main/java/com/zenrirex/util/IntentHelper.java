/*
 * Starts outside activities for links, sharing, maps, email and phone calls, each through
 * startActivitySafely. When the device has no app to handle one, a Toast with a message for that
 * task is shown instead of an exception.
 */
package com.zenrirex.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class IntentHelper {

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivitySafely(context, intent, "No application found to open the link");
    }

    public static void share(Context context, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser wraps the send intent, so a caller that inspects the started intent finds
        // the text inside its EXTRA_INTENT extra.
        startActivitySafely(context, Intent.createChooser(intent, null), "No application found to share with");
    }

    /**
     * Starts the intent; when no activity handles it, shows failMessage in a Toast and returns false.
     */
    public static boolean startActivitySafely(Context context, Intent intent, String failMessage) {
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, failMessage, Toast.LENGTH_LONG).show();
            return false;
        }
    }

    public static void openMap(Context context, String latitude, String longitude, String label, String address) {
        String query;
        // An address takes precedence over coordinates for the search. Example: latitude "1.5",
        // longitude "2.5", label "Home" and a null address give the query "1.5,2.5(Home)", which
        // is URI-encoded after "geo:1.5,2.5?q=".
        if (address != null) {
            query = address;
        } else {
            query = latitude + "," + longitude + (label != null ? "(" + label + ")" : "");
        }
        Uri uri = Uri.parse("geo:" + latitude + "," + longitude + "?q=" + Uri.encode(query));
        startActivitySafely(context, new Intent(Intent.ACTION_VIEW, uri), "No application found to show the map");
    }

    public static void sendEmail(Context context, String[] to, String subject, String body) {
        // SENDTO with a bare mailto: URI limits the choice to email apps; the recipients go in
        // EXTRA_EMAIL as an array.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        startActivitySafely(context, intent, "No email application found");
    }

    public static void dialPhone(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
        startActivitySafely(context, intent, "No application found to dial the number");
    }
}
