/*
 * Sets the done flag of one shopping-list row, addressed by its id in the Uri path, and reports
 * whether exactly one row changed.
 */
package cz.velrelor;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import cz.velrelor.base.BaseLoader;
import cz.evsarix.DataProvider;

public final class UpdateDoneLoader extends BaseLoader<Boolean> {

	private long itemId;
	
	private boolean done;
	
	public UpdateDoneLoader(Context context, long itemId, boolean done) {
		super(context);
		this.itemId = itemId;
		this.done = done;
	}

	@Override
	protected final BasicResponse<Boolean> loadData() {
		final BasicResponse<Boolean> response = new BasicResponse<Boolean>();
		
		ContentValues values = new ContentValues();
		values.put("done", done);
		// For id 42 the Uri is the shopping list Uri followed by /42; no selection is passed
		// because the id is in the path.
		final Uri url = Uri.parse(String.format("%s/%s", DataProvider.shoppingListUri.toString(), String.valueOf(itemId)));
		final int rows = getContext().getContentResolver().update(url, values, null, null);
        response.setData(rows == 1);
		
		return response;
	}
}
