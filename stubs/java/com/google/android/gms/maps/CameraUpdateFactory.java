// Stand-in for the Maps SDK's CameraUpdateFactory (play-services-maps), whose real AAR needs the device's
// signed Google Play services app.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdateFactory {

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
