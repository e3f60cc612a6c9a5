/*
 * Deletes shopping-list rows by _id, one delete per id, and reports true only when the rows
 * deleted equal the number of ids, so a missing or repeated id gives false and an empty array
 * true.
 */
package cz.velrelor;

import android.content.Context;

import cz.velrelor.base.BaseLoader;
import cz.evsarix.DataProvider;

public final class DeleteItemsLoader extends BaseLoader<Boolean> {

	private long[] ids;
	
	public DeleteItemsLoader(Context context, long[] ids) {
		super(context);
		this.ids = ids;
	}

	@Override
	protected final BasicResponse<Boolean> loadData() {
		BasicResponse<Boolean> response = new BasicResponse<Boolean>();
		int deletions = 0;
		for (long id : this.ids) deletions += getContext().getContentResolver().delete(DataProvider.shoppingListUri, "_id = ?", new String[] {Long.toString(id)});
        response.setData(ids.length == deletions);
        return response;
	}

}
