// Stand-in for the maps camera update factory (obfuscated com.google.android.gms.maps.b,
// "CameraUpdateFactory").
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Makes camera updates.
 */
public final class b {

    /** Moves the camera to the position. */
    public static a a(LatLng position) {
        return new a(position, Float.NaN);
    }

    /** Zooms the camera to the level. */
    public static a a(float zoom) {
        return new a(null, zoom);
    }
}
