/*
 * Adds an offer to the shopping list through the content provider, or raises its count when it is
 * already listed, and reports true.
 */
package cz.velrelor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cz.contract.ShopEntity;
import cz.velrelor.base.BaseLoader;
import cz.evsarix.DataProvider;

public class AddOfferLoader extends BaseLoader<Boolean> {

	private static final String TAG = AddOfferLoader.class.getName();

	ShopEntity offer;
	
	public AddOfferLoader(final Context context, final ShopEntity offer) {
		super(context);
		this.offer = offer;
	}
	
	@Override
	protected BasicResponse<Boolean> loadData() {
		final BasicResponse<Boolean> response = new BasicResponse<Boolean>();

		ContentValues values = new ContentValues();

		// A row matches on both server id and baby-program flag, so the same id in both programs
		// gives two separate rows.
		Cursor cursor = getContext().getContentResolver().query(DataProvider.shoppingListUri, null, "offer_id = ? AND is_baby = ?", new String[] {Long.toString(offer.getServerId()), String.valueOf(offer.isBabyProgram() ? 1 : 0)}, null);

		// Re-adding refreshes the added time and clears done on the existing row.
		values.put("added", System.currentTimeMillis());
		values.put("done", false);

		if (cursor.moveToFirst()) {
			// Reads the stored count from the first match, so a count of 2 is updated to 3.
			values.put("count", cursor.getInt(cursor.getColumnIndex("count")) + 1);
			getContext().getContentResolver().update(DataProvider.shoppingListUri, values, "offer_id = ? AND is_baby = ?", new String[] {Long.toString(offer.getServerId()), String.valueOf(offer.isBabyProgram() ? 1 : 0)});
		} else {
			// A new row starts at count 1 and is not marked own.
			values.put("count", 1);
			values.put("name", offer.getName());
			values.put("offer_id", offer.getServerId());
			values.put("internal_offer_id", offer.getId());
			values.put("own", false);
			values.put("thumb_url", offer.getThumbnailUrl());
			values.put("is_baby", offer.isBabyProgram());
			getContext().getContentResolver().insert(DataProvider.shoppingListUri, values);
		}
		
		response.setData(true);
		
		cursor.close();
		
		return response;
	}

}
