// Stand-in for the play-services location listener (obfuscated
// com.google.android.gms.location.e, "LocationListener").
package com.google.android.gms.location;

import android.location.Location;

/**
 * Told of each new location.
 */
public interface e {
    void a(Location location);
}
