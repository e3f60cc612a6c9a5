// Stand-in for the play-services preconditions (obfuscated com.google.android.gms.internal.at).
package com.google.android.gms.internal;

/**
 * Argument checks.
 */
public final class at {

    /** Returns the reference, or throws a NullPointerException with the message when it is null. */
    public static <T> T a(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
