// Stand-in for Play services' security provider installer (play-services-basement): the real AAR installs
// the provider only through the device's signed Google Play services app. Here it checks availability like
// GoogleApiAvailability and answers on the main thread.
package com.google.android.gms.security;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class ProviderInstaller {

    public interface ProviderInstallListener {
        void onProviderInstalled();

        void onProviderInstallFailed(int errorCode, Intent recoveryIntent);
    }

    /**
     * Installs no security provider; the listener only hears the Play services check.
     */
    public static void installIfNeededAsync(Context context, final ProviderInstallListener listener) {
        final GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        final int result = availability.isGooglePlayServicesAvailable(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result == ConnectionResult.SUCCESS) {
                    listener.onProviderInstalled();
                } else {
                    listener.onProviderInstallFailed(result, availability.getErrorResolutionIntent(result));
                }
            }
        });
    }
}
