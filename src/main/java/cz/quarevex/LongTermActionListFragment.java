/*
 * Lists long-term offers by giving the base price-action list its own loader id 13 and a query on
 * DataProvider.offersUri for rows with longterm = 1.
 */
package cz.quarevex;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import cz.eman.ross.R;
import cz.evsarix.DataProvider;

public class LongTermActionListFragment extends PriceActionListBase {

    @Override
    public final int getLoaderId() {
        return 13;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Sticky offers come first; newer valid_from, then shorter duration, then more recent
        // updatedAt break the ties.
        return new CursorLoader(getActivity(), DataProvider.offersUri, null, "longterm = ?", new String[]{Integer.toString(1)}, "sticky desc, valid_from desc, duration asc, updatedAt desc");

    }

    @Override
    public final boolean isLongTerm() {
        return true;
    }

    @Override
    protected final String getTitle() {
        return getString(R.string.action_prices);
    }

}
