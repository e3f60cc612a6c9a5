/*
 * Finds where one baby-program row sits in display order, matching _id or server_id by the flag.
 * The cursor is returned open and left at the match, for the caller to use and close.
 */
package cz.velrelor;

import android.content.Context;
import android.database.Cursor;

import cz.velrelor.base.BaseLoader;
import cz.evsarix.DataProvider;

public final class ItemPositionLoader extends BaseLoader<ItemPositionLoader.ItemPositionResult> {

	private long targetId;
	
	private boolean byInternalId;
	
	public ItemPositionLoader(Context context, long targetId, boolean byInternalId) {
		super(context);
		this.targetId = targetId;
		this.byInternalId = byInternalId;
	}

	@Override
	protected final BasicResponse<ItemPositionResult> loadData() {
		final BasicResponse<ItemPositionResult> response = new BasicResponse<ItemPositionLoader.ItemPositionResult>();
        final ItemPositionResult res = new ItemPositionResult();

		// Sorted sticky first, then newest validFrom, shortest duration and latest update;
		// position is an index in this order.
		res.cursor = getContext().getContentResolver().query(DataProvider.babyProgramUri, null, null, null, "sticky desc, validFrom desc, duration asc, updatedAt desc");
		res.cursor.moveToFirst();
		
		int columnIndex = byInternalId ? res.cursor.getColumnIndex("_id") : res.cursor.getColumnIndex("server_id");
		
		boolean found = false;
		
		while (!res.cursor.isAfterLast()) {
			if (res.cursor.getLong(columnIndex) == targetId) {
				found = true;
				break;
			}
			res.cursor.moveToNext();
		}

		// position is -1 when no row matches, including an empty table, where the cursor starts
		// after the last row.
		if (found) res.position = res.cursor.getPosition();
		else res.position = -1;
		
        response.setData(res);
        return response;
	}
	
	public static final class ItemPositionResult {

		public int position;
		
		public Cursor cursor;
	}

}
