// Stand-in for the play-services location client (obfuscated
// com.google.android.gms.location.d, "LocationClient").
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.common.b;
import com.google.android.gms.internal.bu;

/**
 * Gives the last known location and location updates.
 */
public class d {

    /** The connection. */
    public final bu a;

    public d(Context context, b.a_2 connectedCallback, b.b_2 failedListener) {
        a = new bu(context, connectedCallback, failedListener);
    }

    /** Returns the last known location, or null; the client must be connected. */
    public Location a() {
        a.a();
        return bu.d(a.f.b);
    }
}
