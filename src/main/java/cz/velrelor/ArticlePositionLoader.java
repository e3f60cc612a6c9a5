package cz.velrelor;

import android.content.Context;

import cz.velrelor.base.BaseLoader;
import cz.welrolor.entity.CursorResponse;
import cz.evsarix.DataProvider;

/**
 * Finds a product's index among products ordered by published desc; byInternalId picks _id,
 * otherwise server_id is used. initPos is -1 when absent, and the caller takes over the open cursor.
 */
public final class ArticlePositionLoader extends BaseLoader<CursorResponse> {

	private long targetId;
	
	private boolean byInternalId;
	
	public ArticlePositionLoader(Context context, long targetId, boolean byInternalId) {
		
		super(context);
		this.targetId = targetId;
		this.byInternalId = byInternalId;
	}

	@Override
	protected final BasicResponse<CursorResponse> loadData() {
		final BasicResponse<CursorResponse> response = new BasicResponse<CursorResponse>();

        final CursorResponse res = new CursorResponse();

		res.cursor = getContext().getContentResolver().query(DataProvider.productsUri, null, null, null, "published desc");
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

		if (found) res.initPos = res.cursor.getPosition();
		else res.initPos = -1;
		
        response.setData(res);
        return response;
	}

}
