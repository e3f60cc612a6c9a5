/*
 * Reports whether the shopping list already holds the given offer. A row must match both the
 * offer's server id and its baby-program flag, which is written as 1 or 0.
 */
package cz.velrelor.detail;

import android.content.Context;
import android.database.Cursor;

import cz.contract.ShopEntity;
import cz.velrelor.base.BaseLoader;
import cz.evsarix.DataProvider;

public final class OfferExistsLoader extends BaseLoader<Boolean> {

    private ShopEntity offer;

    public OfferExistsLoader(Context context, ShopEntity offer) {
        super(context);
        this.offer = offer;
    }

    @Override
    protected final BasicResponse<Boolean> loadData() {
        BasicResponse<Boolean> resp = new BasicResponse<Boolean>();

        Cursor shopItemCursor = getContext().getContentResolver()
                .query(DataProvider.shoppingListUri, null, "offer_id = ? AND is_baby = ?", new String[]{String.valueOf(offer.getServerId()), String.valueOf(offer.isBabyProgram() ? 1 : 0)}, null);

        // A null cursor and an empty result both give false, so the response always carries a
        // Boolean.
        resp.setData(shopItemCursor != null && shopItemCursor.moveToFirst());
        if (shopItemCursor != null) {
            shopItemCursor.close();
        }

        return resp;
    }
}
