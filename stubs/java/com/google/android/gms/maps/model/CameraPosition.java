// Stand-in for the Maps SDK's CameraPosition (play-services-maps), whose real AAR needs the device's signed
// Google Play services app.
package com.google.android.gms.maps.model;

public class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
