// Stand-in for the Maps SDK's UiSettings (play-services-maps), whose real AAR needs the device's signed
// Google Play services app.
package com.google.android.gms.maps;

public class UiSettings {
    /**
     * Starts false; on the real map the button starts enabled.
     */
    private boolean myLocationButtonEnabled;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }
}
