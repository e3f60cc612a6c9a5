/*
 * Finds the index of one news row among all news ordered newest published first, by _id or
 * server_id per the flag. The result carries the open cursor, for the caller to close, and
 * initPos.
 */
package cz.velrelor;

import android.content.Context;

import cz.velrelor.base.BaseLoader;
import cz.welrolor.entity.CursorResponse;
import cz.evsarix.DataProvider;

public final class PublishedPositionLoader extends BaseLoader<CursorResponse> {

	private long targetId;
	
	private boolean byInternalId;
	
	public PublishedPositionLoader(Context context, long targetId, boolean byInternalId) {
		super(context);
		this.targetId = targetId;
		this.byInternalId = byInternalId;
	}

	@Override
	protected final BasicResponse<CursorResponse> loadData() {
		final BasicResponse<CursorResponse> response = new BasicResponse<CursorResponse>();

        final CursorResponse res = new CursorResponse();

		res.cursor = getContext().getContentResolver().query(DataProvider.newsUri, null, null, null, "published desc");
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

		// initPos is -1 when nothing matches; on a match the cursor is left on that row, so the
		// third newest gives 2.
		if (found) res.initPos = res.cursor.getPosition();
		else res.initPos = -1;
		
        response.setData(res);
        return response;
	}

}
