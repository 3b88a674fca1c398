// Stand-in for the Maps SDK's CameraUpdate (play-services-maps), whose real AAR needs the device's signed
// Google Play services app: the camera target and zoom a GoogleMap moves to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
