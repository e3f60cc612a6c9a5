// Stand-in for the maps bounds (com.google.android.gms.maps.model.LatLngBounds, members obfuscated):
// the longitude distances and the builder's fields.
package com.google.android.gms.maps.model;

/**
 * A latitude and longitude box.
 */
public final class LatLngBounds {

    /** Degrees from the west bound westwards to the longitude. */
    public static double a(double west, double longitude) {
        return (west - longitude + 360.0) % 360.0;
    }

    /** Degrees from the east bound eastwards to the longitude. */
    public static double b(double east, double longitude) {
        return (longitude - east + 360.0) % 360.0;
    }

    /** The bounds being built: south, north, west, east (NaN until a point is added). */
    public static final class a_2 {
        public double a = Double.POSITIVE_INFINITY;
        public double b = Double.NEGATIVE_INFINITY;
        public double c = Double.NaN;
        public double d = Double.NaN;
    }
}
