// Stand-in for the maps position (com.google.android.gms.maps.model.LatLng, fields obfuscated).
package com.google.android.gms.maps.model;

/**
 * A latitude and longitude in degrees.
 */
public final class LatLng {

    /** Latitude, clamped to -90..90. */
    public final double b_3;
    /** Longitude, wrapped into -180..180 (180 excluded). */
    public final double c;

    public LatLng(double latitude, double longitude) {
        b_3 = Math.max(-90.0, Math.min(90.0, latitude));
        c = -180.0 <= longitude && longitude < 180.0
                ? longitude : ((longitude - 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
    }
}
