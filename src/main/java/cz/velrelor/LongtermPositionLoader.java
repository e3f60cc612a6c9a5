/*
 * Finds where one offer sits among the offers with the given longterm flag, matching _id or
 * server_id by the flag, and hands back the open cursor with that position for the caller to
 * close.
 */
package cz.velrelor;

import android.content.Context;
import android.database.Cursor;

import cz.velrelor.base.BaseLoader;
import cz.evsarix.DataProvider;

public final class LongtermPositionLoader extends BaseLoader<LongtermPositionLoader.LongtermPositionResult> {

	private boolean longterm;
	
	private long targetId;
	
	private boolean byInternalId;
	
	public LongtermPositionLoader(Context context, long targetId, boolean longterm, boolean byInternalId) {
		super(context);
		this.longterm = longterm;
		this.targetId = targetId;
		this.byInternalId = byInternalId;
	}

	@Override
	protected final BasicResponse<LongtermPositionResult> loadData() {
		final BasicResponse<LongtermPositionResult> response = new BasicResponse<LongtermPositionResult>();
        final LongtermPositionResult res = new LongtermPositionResult();
		
		// longterm is stored as 1 or 0; the order is sticky first, then newest valid_from,
		// shortest duration and latest update.
		res.cursor = getContext().getContentResolver().query(DataProvider.offersUri, null, "longterm = ?", new String[] {Integer.toString(longterm ? 1 : 0)}, "sticky desc, valid_from desc, duration asc, updatedAt desc");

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

		// -1 means no match, with the cursor then after the last row; on a match the cursor stays
		// on that row.
		if (found) res.position = res.cursor.getPosition();
		else res.position = -1;
		
        response.setData(res);
        return response;
	}
	
	public static final class LongtermPositionResult {

		public int position;
		
		public Cursor cursor;
	}

}
