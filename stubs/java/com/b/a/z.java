// Stand-in for the image target of an obfuscated image library (com.b.a.z, Picasso's "Target").
package com.b.a;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Receives a loaded image.
 */
public interface z {

    /** The image has loaded. */
    void a(Bitmap bitmap);

    /** The load failed; the drawable is the error image, or null. */
    void a(Drawable errorDrawable);

    /** The load starts; the drawable is the placeholder, or null. */
    void b(Drawable placeholder);
}
