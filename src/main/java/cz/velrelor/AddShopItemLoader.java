/*
 * Inserts a user-typed item into the shopping list as an own, not-done row stamped with the
 * current time, then reports true.
 */
package cz.velrelor;

import android.content.ContentValues;
import android.content.Context;

import cz.velrelor.base.BaseLoader;
import cz.evsarix.DataProvider;

public final class AddShopItemLoader extends BaseLoader<Boolean> {

	private String name;
	
	public AddShopItemLoader(Context context, String name) {
		super(context);
		this.name = name;
	}

	@Override
	protected final BasicResponse<Boolean> loadData() {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("added", System.currentTimeMillis());
		values.put("done", false);
		// As an own row it gets no offer id, count or thumbnail.
		values.put("own", true);
		getContext().getContentResolver().insert(DataProvider.shoppingListUri, values);

		final BasicResponse<Boolean> response = new BasicResponse<Boolean>();
        response.setData(true);
        return response;
	}
}
