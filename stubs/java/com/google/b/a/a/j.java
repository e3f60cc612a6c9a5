// Stand-in for the analytics library's tracker (obfuscated com.google.b.a.a.j, "EasyTracker"),
// which cannot be had: it writes each hit to the log instead of sending it.
package com.google.b.a.a;

import android.content.Context;
import android.util.Log;

/**
 * The tracker singleton; {@link #a()} and {@link #b()} both return it.
 */
public final class j {

    private static final String TAG = "Analytics";
    private static final j INSTANCE = new j();

    /** Returns the tracker to start with {@link #a(Context)}. */
    public static j a() {
        return INSTANCE;
    }

    /** Returns the tracker that takes the hits. */
    public static j b() {
        return INSTANCE;
    }

    /** Starts tracking for the application of the context. */
    public void a(Context context) {
        Log.i(TAG, "tracking started for " + context.getPackageName());
    }

    /** Logs an event. */
    public void a(String category, String action, String label) {
        Log.i(TAG, "event " + category + "/" + action + "/" + label);
    }

    /** Logs a screen view. */
    public void c(String screen) {
        Log.i(TAG, "screen " + screen);
    }
}
