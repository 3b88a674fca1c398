// Stand-in for the Maps SDK callback (play-services-maps), whose real AAR needs the device's signed
// Google Play services app.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
