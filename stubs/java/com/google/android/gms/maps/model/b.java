// Stand-in for the maps icon factory (obfuscated com.google.android.gms.maps.model.b,
// "BitmapDescriptorFactory").
package com.google.android.gms.maps.model;

/**
 * Makes marker icons.
 */
public final class b {

    /** The default marker in the hue (120 green, 0 red). */
    public static a_2 a(float hue) {
        return new a_2(hue);
    }
}
