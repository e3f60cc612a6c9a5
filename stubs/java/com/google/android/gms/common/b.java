// Stand-in for the play-services client interface (obfuscated com.google.android.gms.common.b,
// "GooglePlayServicesClient") and its two callback interfaces.
package com.google.android.gms.common;

/**
 * A client that connects to a service.
 */
public interface b {

    /** Told when the client has connected. */
    interface a_2 {
        void a();
    }

    /** Told when the client could not connect. */
    interface b_2 {
        void a(com.google.android.gms.common.a_2 result);
    }
}
