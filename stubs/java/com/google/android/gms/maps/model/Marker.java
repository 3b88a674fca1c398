// Stand-in for the Maps SDK's Marker (play-services-maps), whose real AAR needs the device's signed
// Google Play services app: a marker a GoogleMap holds.
package com.google.android.gms.maps.model;

public class Marker {
    private final LatLng position;
    private final String title;

    public Marker(LatLng position, String title) {
        this.position = position;
        this.title = title;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
