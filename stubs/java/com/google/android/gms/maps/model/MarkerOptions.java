// Stand-in for the maps marker options (com.google.android.gms.maps.model.MarkerOptions, fields
// obfuscated).
package com.google.android.gms.maps.model;

/**
 * What a marker shows.
 */
public final class MarkerOptions {

    /** Position. */
    public LatLng b_3;
    /** Title. */
    public String c_2;
    /** Icon. */
    public a_2 e;
}
