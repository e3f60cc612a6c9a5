/*
 * Loads one Branch with its brands for a detail view through the content resolver. loadData finds
 * the branch row, then fillBrands reads its branch-to-brand link rows and runs one brands query
 * per link. When no branch row matches, the response has no data. A branch with no link rows gets
 * no brand list set.
 */
package cz.velrelor.detail;

import android.content.Context;
import android.database.Cursor;

import cz.velrelor.base.BaseLoader;
import cz.welrolor.entity.Branch;
import cz.welrolor.entity.Brand;
import cz.evsarix.DataProvider;

import java.util.ArrayList;
import java.util.Collections;

public final class BranchLoader extends BaseLoader<Branch> {

    private long lookupId;
    private boolean byRowId;

    public BranchLoader(Context context, long lookupId, boolean byRowId) {
        super(context);
        this.lookupId = lookupId;
        this.byRowId = byRowId;
    }

    @Override
    protected final BasicResponse<Branch> loadData() {
        BasicResponse<Branch> resp = new BasicResponse<Branch>();

        // Branch
        String field = byRowId ? "_id" : "server_id";
        Cursor c = getContext().getContentResolver()
                .query(DataProvider.branchesUri, null, field + " = ?", new String[]{String.valueOf(lookupId)}, null);

        if (c.moveToFirst()) {
            Branch target = new Branch(c);
            target = fillBrands(target);
            resp.setData(target);
        }
        c.close();
        return resp;
    }

    /**
     * Links are looked up by the branch's server id even when the branch itself was found by _id.
     */
    private Branch fillBrands(Branch target) {
        Cursor c = getContext().getContentResolver()
                .query(DataProvider.branchBrandsUri, null, "branch_id = ?", new String[]{Long.toString(target.getServerId())}, null);

        if (c.moveToFirst()) {
            ArrayList<Brand> brands = new ArrayList<Brand>();

            do {
                long brandId = c.getLong(c.getColumnIndex("brand_id"));
                Cursor brandCursor = getContext().getContentResolver()
                        .query(DataProvider.brandsUri, null, "server_id = ?", new String[]{String.valueOf(brandId)}, null);
                // A link whose brand row is missing is skipped, so the list may be shorter than
                // the link count.
                if (brandCursor.moveToFirst()) {
                    brands.add(new Brand(brandCursor));
                }
                brandCursor.close();
            } while (c.moveToNext());
            Collections.sort(brands, new Brand.PositionComparator());
            target.setFilledBrands(brands);
        }
        c.close();

        return target;
    }
}
