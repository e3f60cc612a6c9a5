// Stand-in for the play-services connection result (obfuscated com.google.android.gms.common.a_2,
// "ConnectionResult").
package com.google.android.gms.common;

/**
 * Why a connection failed.
 */
public final class a_2 {

    /** The error code. */
    public final int b;

    public a_2(int errorCode) {
        b = errorCode;
    }
}
