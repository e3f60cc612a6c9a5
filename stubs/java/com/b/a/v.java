// Stand-in for the request creator of an obfuscated image library (com.b.a.v, Picasso's
// "RequestCreator"); the fields are those the callers read.
package com.b.a;

import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * Builds the request for one image.
 */
public class v {

    /** The loader. */
    public final r a;
    /** The request being built. */
    public final u.a b;
    /** Skip the memory cache (nothing sets it: false). */
    public boolean c;
    /** Fit to the target view (nothing sets it: false). */
    public boolean e;
    /** Placeholder resource (nothing sets it: 0). */
    public int f;
    /** Placeholder drawable (nothing sets it: null). */
    public Drawable g;

    public v(r loader, Uri uri) {
        a = loader;
        b = new u.a(uri);
    }

    /** Resizes the image to the given size in pixels. */
    public v a(int width, int height) {
        b.a(width, height);
        return this;
    }
}
