// Stand-in for the bridge the map (obfuscated com.google.android.gms.maps.c, "GoogleMap") puts
// between its view and a marker-click listener; the callers name this class c$1.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.h;

/**
 * Passes a marker click to the listener.
 */
public final class c$1 {

    private final c.a_2 listener;

    /** The map is not needed here. */
    public c$1(c map, c.a_2 listener) {
        this.listener = listener;
    }

    /** Tells the listener that the marker was clicked. */
    public void a(h marker) {
        listener.a(marker);
    }
}
