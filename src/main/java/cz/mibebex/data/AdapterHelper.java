package cz.mibebex.data;

import android.content.Context;
import android.database.Cursor;

import cz.evsarix.DataProvider;

/**
 * Cursors that adapters start with before their loader delivers.
 */
public final class AdapterHelper {

    private AdapterHelper() {
    }

    /**
     * All branches, ordered by city, without a location.
     */
    public static Cursor getBranchAdapterCursor(Context context) {
        return context.getContentResolver().query(DataProvider.branchesUri, null, null, null, null);
    }
}
