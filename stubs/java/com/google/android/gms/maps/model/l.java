// Stand-in for the maps runtime exception (obfuscated com.google.android.gms.maps.model.l,
// "RuntimeRemoteException").
package com.google.android.gms.maps.model;

import android.os.RemoteException;

/**
 * A RemoteException as an unchecked exception.
 */
public final class l extends RuntimeException {

    public l(RemoteException cause) {
        super(cause);
    }
}
