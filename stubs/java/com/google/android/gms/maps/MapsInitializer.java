// Stand-in for the Maps SDK initializer (play-services-maps): the real one loads the maps code from the
// device's signed Google Play services app. Here the factories need no loading, so it only reports availability.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;

public class MapsInitializer {

    /** Returns a ConnectionResult code: SUCCESS when Play services is on the device. */
    public static int initialize(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
    }
}
