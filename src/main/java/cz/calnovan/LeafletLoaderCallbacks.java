/*
 * Queries the data provider's leaflets for one date through a CursorLoader and configures a button
 * from the first matching row. LeafletClickListener handles the click behaviour.
 */
package cz.calnovan;

import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Button;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import cz.eman.ross.R;
import cz.welrolor.entity.Leaflet;
import cz.evsarix.DataProvider;

/**
 * Binds the first leaflet valid on date to button: its image when the button is a Target, and a click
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
        // A null cursor and an empty cursor both lead to emptyAction.
        Cursor cursor = (Cursor) data;
        if ((cursor != null) && (cursor.moveToFirst())) {
            Leaflet leaflet = new Leaflet(cursor);
            // isEmpty covers null and empty; the trim check also rejects a URL made only of
            // whitespace.
            if ((!TextUtils.isEmpty(leaflet.getButtonImgURL()))
                    && leaflet.getButtonImgURL().trim().length() != 0 && (
                    (button instanceof Target))) {
                // load the leaflet's button image into the button, which is an image target
                Resources resources = button.getContext().getResources();
                Picasso.with(button.getContext()).load(leaflet.getButtonImgURL())
                        .resize(resources.getDimensionPixelSize(R.dimen.offer_width),
                                resources.getDimensionPixelSize(R.dimen.offer_width))
                        .into((Target) button);
            }

            // The click handler is set even when no image was loaded.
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
        // Both bounds are strict and compare the date as the given string, so a leaflet that
        // starts or ends exactly on that date does not match. A null projection returns all
        // columns, and a null sort order leaves the first row to the provider's default ordering.
        return new CursorLoader(button.getContext(), DataProvider.leafletsUri, null,
                "startDate< ? AND endDate > ?", new String[]{date, date}, null);
    }

    /**
     * Nothing to release: no cursor is kept after onLoadFinished.
     */
    @Override
    public
    final void onLoaderReset(Loader loader)
    {
    }
}
