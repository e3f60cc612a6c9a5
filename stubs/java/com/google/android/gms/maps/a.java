// Stand-in for the maps camera update (obfuscated com.google.android.gms.maps.a, "CameraUpdate").
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * A move of the camera: to a position, or to a zoom.
 */
public final class a {

    /** The new position, or null to keep it. */
    final LatLng position;
    /** The new zoom, or NaN to keep it. */
    final float zoom;

    a(LatLng position, float zoom) {
        this.position = position;
        this.zoom = zoom;
    }
}
