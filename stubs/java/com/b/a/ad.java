// Stand-in for the utilities of an obfuscated image library (com.b.a.ad, Picasso's "Utils").
package com.b.a;

/**
 * Request keys.
 */
public final class ad {

    /** The memory cache key of the request, in the form Picasso 2.5.2 stores bitmaps under. */
    public static String a(u request) {
        StringBuilder key = new StringBuilder(request.d.toString()).append('\n');
        if (request.e != 0 || request.f != 0) {
            key.append("resize:").append(request.e).append('x').append(request.f).append('\n');
        }
        return key.toString();
    }
}
