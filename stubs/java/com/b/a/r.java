// Stand-in for the image loader singleton of an obfuscated image library (com.b.a.r, Picasso's
// "Picasso"); download, decode, memory cache and delivery are handed on to Picasso 2.5.2.
package com.b.a;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.HashMap;

/**
 * The loader: one per process, with Picasso's memory cache readable by key.
 */
public class r {

    /** Where a bitmap came from. */
    public enum d {
        MEMORY
    }

    private static r instance;

    /** The application context. */
    public final Context c;

    private final LruCache cache;
    private final Picasso picasso;
    /** Picasso holds targets weakly; the running action of each target is held here. */
    private final HashMap<z, aa> actions = new HashMap<z, aa>();

    private r(Context context) {
        c = context.getApplicationContext();
        cache = new LruCache(c);
        picasso = new Picasso.Builder(c).memoryCache(cache).build();
    }

    /** Returns the loader, made on the first call. */
    public static synchronized r a(Context context) {
        if (instance == null) {
            instance = new r(context);
        }
        return instance;
    }

    /** Cancels the request running for the target, if any. */
    public void a(z target) {
        aa action = actions.remove(target);
        if (action != null) {
            picasso.cancelRequest(action);
        }
    }

    /** Returns the request as it is sent (no transformer is set). */
    public u a(u request) {
        return request;
    }

    /** Returns the bitmap the memory cache holds under the key, or null. */
    public Bitmap a(String key) {
        return cache.get(key);
    }

    /** Starts the action, replacing any request running for the same target. */
    public void a(aa action) {
        a(action.target);
        actions.put(action.target, action);
        RequestCreator creator = picasso.load(action.request.d);
        if (action.request.e != 0 || action.request.f != 0) {
            creator.resize(action.request.e, action.request.f);
        }
        if (action.skipMemoryCache) {
            creator.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
        }
        creator.into(action);
    }

    /** Called by an action once it has delivered. */
    void done(aa action) {
        if (actions.get(action.target) == action) {
            actions.remove(action.target);
        }
    }
}
