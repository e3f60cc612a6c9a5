// Stand-in for the play-services utilities (obfuscated com.google.android.gms.common.d,
// "GooglePlayServicesUtil").
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * Error dialogs.
 */
public final class d {

    /** Returns a dialog telling that location services are not available. */
    public static Dialog a(int errorCode, Activity activity) {
        return new AlertDialog.Builder(activity)
                .setMessage("Location services are not available (error " + errorCode + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
