package cz.calnovan;

import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Button;

import com.b.a.aa;
import com.b.a.ad;
import com.b.a.r;
import com.b.a.u;
import com.b.a.v;
import com.b.a.z;

import cz.eman.ross.R;
import cz.welrolor.entity.Leaflet;
import cz.evsarix.DataProvider;

/**
 * Binds the first leaflet valid on date to button: its image when the button is a z, and a click
 * that opens it. Without a leaflet, emptyAction runs instead.
 */
public final class LeafletLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    final Runnable emptyAction;
    final String date;
    final Button button;

    public LeafletLoaderCallbacks(Button button, String date, Runnable emptyAction) {
        this.button = button;
        this.date = date;
        this.emptyAction = emptyAction;
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        // Only the first row is used; a null or empty cursor runs emptyAction.
        if ((cursor != null) && (cursor.moveToFirst())) {
            Leaflet leaflet = new Leaflet(cursor);
            if ((!TextUtils.isEmpty(leaflet.getButtonImgURL()))
                    && leaflet.getButtonImgURL().trim().length() != 0 && (
                    (button instanceof z))) {
                // load the leaflet's button image into the button, which is an image target
                r picasso = r.a(button.getContext());
                String buttonImgUrl = leaflet.getButtonImgURL();
                v creator;
                if (buttonImgUrl == null) {
                    creator = new v(picasso, null);
                } else {
                    // A URL of only whitespace is turned away by the check above.
                    if (buttonImgUrl.trim().length() == 0) {
                        throw new IllegalArgumentException("Path must not be empty.");
                    }
                    Uri uri = Uri.parse(buttonImgUrl);
                    creator = new v(picasso, uri);
                }
                Resources resources = creator.a.c.getResources();
                // Both sides use R.dimen.offer_width, so the requested size is square.
                v resized = creator.a(resources.getDimensionPixelSize(R.dimen.offer_width),
                        resources.getDimensionPixelSize(R.dimen.offer_width));
                z target = (z) button;
                if (target == null) {
                    throw new IllegalArgumentException("Target must not be null.");
                }
                if (resized.e) {
                    throw new IllegalStateException("Fit cannot be used with a Target.");
                }
                Drawable placeholder;
                if (resized.f != 0) {
                    placeholder = resized.a.c.getResources().getDrawable(resized.f);
                } else {
                    placeholder = resized.g;
                }
                if (!resized.b.a()) {
                    resized.a.a(target);
                    target.b(placeholder);
                } else {
                    u request = resized.a.a(resized.b.b());
                    String key = ad.a(request);
                    Bitmap bitmap;
                    if (!resized.c && (bitmap = resized.a.a(key)) != null) {
                        resized.a.a(target);
                        r.d loadedFrom = r.d.MEMORY;
                        target.a(bitmap);
                    } else {
                        target.b(placeholder);
                        aa action = new aa(resized.a, target, request, resized.c, key);
                        resized.a.a(action);
                    }
                }
            }

            // Set whether or not an image was requested.
            button.setOnClickListener(new LeafletClickListener(this, leaflet));
        }
        else {
            emptyAction.run();
        }
    }

    @Override
    public
    final Loader<Cursor> onCreateLoader(int id, Bundle args)
    {
        // Both placeholders get the same date, selecting leaflets that start before it and end
        // after it; both bounds are exclusive.
        return new CursorLoader(button.getContext(), DataProvider.leafletsUri, null,
                "startDate< ? AND endDate > ?", new String[]{date, date}, null);
    }

    @Override
    public
    final void onLoaderReset(Loader loader)
    {
    }
}
