// Stand-in for Play services' result codes (play-services-basement): the real AARs answer only through
// the device's signed Google Play services app, which a Robolectric device can't have.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
