// Stand-in for the maps marker icon (obfuscated com.google.android.gms.maps.model.a_2,
// "BitmapDescriptor"): a default marker of a hue.
package com.google.android.gms.maps.model;

/**
 * A marker icon.
 */
public final class a_2 {

    /** The hue, 0..360. */
    public final float a;

    a_2(float hue) {
        a = hue;
    }
}
