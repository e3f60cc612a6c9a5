// Stand-in for the image request of an obfuscated image library (com.b.a.u, Picasso's "Request",
// with its builder u.a).
package com.b.a;

import android.net.Uri;

/**
 * An image to load: its URI and the size to resize it to (0 x 0 for none).
 */
public final class u {

    /** The image's URI. */
    public final Uri d;
    /** The target width, 0 for none. */
    public final int e;
    /** The target height, 0 for none. */
    public final int f;

    u(Uri uri, int width, int height) {
        d = uri;
        e = width;
        f = height;
    }

    /** Builds a request. */
    public static final class a {
        private final Uri uri;
        private int width;
        private int height;

        a(Uri uri) {
            this.uri = uri;
        }

        /** Whether there is an image to load. */
        public boolean a() {
            return uri != null;
        }

        /** Sets the target size. */
        public a a(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** Returns the request. */
        public u b() {
            return new u(uri, width, height);
        }
    }
}
