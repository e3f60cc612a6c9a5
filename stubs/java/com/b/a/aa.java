// Stand-in for the target action of an obfuscated image library (com.b.a.aa, Picasso's
// "TargetAction"): it receives Picasso 2.5.2's result and passes it to the z target.
package com.b.a;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * One load into a target.
 */
public final class aa implements Target {

    final r loader;
    final z target;
    final u request;
    final boolean skipMemoryCache;

    /** The key is not kept: Picasso makes the same one itself. */
    public aa(r loader, z target, u request, boolean skipMemoryCache, String key) {
        this.loader = loader;
        this.target = target;
        this.request = request;
        this.skipMemoryCache = skipMemoryCache;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        loader.done(this);
        target.a(bitmap);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        loader.done(this);
        target.a(errorDrawable);
    }

    @Override
    public void onPrepareLoad(Drawable placeholder) {
        // The caller has shown its placeholder before starting the action.
    }
}
