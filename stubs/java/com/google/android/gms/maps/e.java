// Stand-in for the maps initializer (obfuscated com.google.android.gms.maps.e, "MapsInitializer").
package com.google.android.gms.maps;

import android.content.Context;

/**
 * Prepares the maps classes.
 */
public final class e {

    /** The plain map view of this stand-in needs no preparing. */
    public static void a(Context context) {
    }
}
