// Stand-in for the maps marker (obfuscated com.google.android.gms.maps.model.h, "Marker").
package com.google.android.gms.maps.model;

/**
 * A marker on the map.
 */
public final class h {

    private final String id;

    public h(String id) {
        this.id = id;
    }

    /** Returns the marker's id. */
    public String a() {
        return id;
    }
}
