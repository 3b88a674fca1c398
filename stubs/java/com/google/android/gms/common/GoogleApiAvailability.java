// Stand-in for Play services' availability check (play-services-base): the real AARs answer only through
// the device's signed Google Play services app. Here Play services is present when the device's package
// manager has the package com.google.android.gms installed (on Robolectric, ShadowPackageManager can install it).
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class GoogleApiAvailability {
    public static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        try {
            // This only checks that the package is installed; the real check also reports an
            // outdated or disabled Play services.
            context.getPackageManager().getPackageInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
            return ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }

    public boolean isUserResolvableError(int errorCode) {
        return errorCode == ConnectionResult.SERVICE_MISSING;
    }

    /** The Play store page of Google Play services, or null when the user can't resolve the error. */
    public Intent getErrorResolutionIntent(int errorCode) {
        if (!isUserResolvableError(errorCode)) {
            return null;
        }
        return new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + GOOGLE_PLAY_SERVICES_PACKAGE));
    }

    public Dialog getErrorDialog(final Activity activity, int errorCode, final int requestCode) {
        final Intent intent = getErrorResolutionIntent(errorCode);
        return new AlertDialog.Builder(activity)
                .setTitle("Get Google Play services")
                .setMessage("This app won't run without Google Play services, which are missing from your device. "
                        + "Install or update them from Google Play.")
                .setPositiveButton("Get Google Play services", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivityForResult(intent, requestCode);
                    }
                })
                .create();
    }
}
