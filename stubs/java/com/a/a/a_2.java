// Stand-in for the view-property helper of an obfuscated animation library (com.a.a.a_2,
// "ViewHelper"), which cannot be had.
package com.a.a;

import android.view.View;

/**
 * Sets view properties.
 */
public final class a_2 {

    /** Sets the view's alpha. */
    public static void a(View view, float alpha) {
        view.setAlpha(alpha);
    }
}
