/*
 * Lists offers from DataProvider.offersUri whose longterm column equals 0, under loader id 14.
 * Sticky offers come first, then the newest valid_from, the shortest duration and the latest
 * updatedAt. isLongTerm reports false to match that filter.
 */
package cz.quarevex;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import cz.eman.ross.R;
import cz.evsarix.DataProvider;

public class ShortTermActionListFragment extends PriceActionListBase {

    @Override
    public final int getLoaderId() {
        return 14;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(getActivity(), DataProvider.offersUri, null, "longterm = ?", new String[] { Integer.toString(0) },
                "sticky desc, valid_from desc, duration asc, updatedAt desc");
    }

    @Override
    public final boolean isLongTerm() {
        return false;
    }

    @Override
    protected final String getTitle() {
        return getString(R.string.action_prices);
    }
}
