// Stand-in for the location client's connection (obfuscated com.google.android.gms.internal.bu);
// locations come from Android's LocationManager.
package com.google.android.gms.internal;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.common.a_2;
import com.google.android.gms.common.b;
import com.google.android.gms.location.LocationRequest;

/**
 * Connects and disconnects; the callbacks run on the main thread.
 */
public final class bu {

    /** The update listeners. */
    public final bt f;

    private final b.a_2 connectedCallback;
    private final b.b_2 failedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connected;

    public bu(Context context, b.a_2 connectedCallback, b.b_2 failedListener) {
        f = new bt(this, context);
        this.connectedCallback = connectedCallback;
        this.failedListener = failedListener;
    }

    /** Connects: without a LocationManager the failure listener is told, else the callback. */
    public void c() {
        final LocationManager manager = manager(f.b);
        connected = manager != null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (manager == null) {
                    failedListener.a(new a_2(1));
                } else if (connected) {
                    connectedCallback.a();
                }
            }
        });
    }

    /** Disconnects and stops every listener's updates. */
    public void e() {
        connected = false;
        LocationManager manager = manager(f.b);
        synchronized (f.d) {
            for (bt.b transport : f.d.values()) {
                manager.removeUpdates(transport);
            }
        }
    }

    /** Throws unless connected. */
    public void a() {
        if (!connected) {
            throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
        }
    }

    /** Returns the service: the client itself. */
    public bu b() {
        return this;
    }

    /**
     * Requests updates for the transport from every enabled provider (GPS only for priority 100,
     * high accuracy; not the passive one, which repeats the others) at the request's interval. The
     * package name is not needed here.
     */
    public void a(LocationRequest request, bt.b transport, String packageName) throws RemoteException {
        LocationManager manager = manager(f.b);
        for (String provider : manager.getProviders(true)) {
            if (LocationManager.PASSIVE_PROVIDER.equals(provider)
                    || request.b != 100 && LocationManager.GPS_PROVIDER.equals(provider)) {
                continue;
            }
            manager.requestLocationUpdates(provider, request.c, 0f, transport, transport.looper);
        }
    }

    /** Returns the newest last known location of the enabled providers, or null. */
    public static Location d(Context context) {
        LocationManager manager = manager(context);
        Location newest = null;
        if (manager != null) {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        }
        return newest;
    }

    private static LocationManager manager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }
}
