// Stand-in for the push registrar (obfuscated com.google.android.gcm.b, "GCMRegistrar"), which
// cannot be had: registering makes a token on the device and keeps it in preferences.
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Registers the device for push messages and keeps its registration id.
 */
public final class b {

    private static final String PREFS = "com.google.android.gcm";
    private static final String KEY_ID = "regId";

    /** Registers for the given sender ids: a new registration id is made and stored. */
    public static void a(Context context, String... senderIds) {
        String id = TextUtils.join(",", senderIds) + ":" + UUID.randomUUID();
        prefs(context).edit().putString(KEY_ID, id).commit();
    }

    /** Returns the stored registration id, or "" when the device is not registered. */
    public static String g(Context context) {
        return prefs(context).getString(KEY_ID, "");
    }

    /** Unregisters the device; its registration id is dropped, as when the service confirms it. */
    public static void f(Context context) {
        b(context);
    }

    /** Clears the stored registration id, so the next start registers again. */
    public static void b(Context context) {
        prefs(context).edit().remove(KEY_ID).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
