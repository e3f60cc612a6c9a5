// Stand-in for the location client's update listeners (obfuscated
// com.google.android.gms.internal.bt); one transport per listener.
package com.google.android.gms.internal;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Looper;

import com.google.android.gms.location.e;

import java.util.HashMap;

/**
 * The listeners of one location client.
 */
public final class bt {

    /** The client, which is also its own service. */
    public final bu a;
    /** The client's context. */
    public final Context b;
    /** The transport of each listener. */
    public final HashMap<e, b> d = new HashMap<e, b>();

    bt(bu client, Context context) {
        a = client;
        b = context;
    }

    /** Passes Android's location updates to a listener, on the looper of the thread that made it. */
    public static final class b implements LocationListener {

        final e listener;
        final Looper looper;

        public b(e listener) {
            this.listener = listener;
            this.looper = Looper.myLooper();
        }

        @Override
        public void onLocationChanged(Location location) {
            listener.a(location);
        }
    }
}
