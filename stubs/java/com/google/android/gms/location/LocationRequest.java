// Stand-in for the play-services location request (com.google.android.gms.location.LocationRequest,
// fields obfuscated).
package com.google.android.gms.location;

/**
 * How often and how exactly locations are wanted.
 */
public final class LocationRequest {

    /** The priority; 100 is high accuracy, 102 balanced. */
    public int b = 102;
    /** The interval in ms. */
    public long c = 3600000L;
    /** The fastest interval in ms. */
    public long d = 600000L;
    /** Whether the fastest interval was set explicitly. */
    public boolean e;
}
