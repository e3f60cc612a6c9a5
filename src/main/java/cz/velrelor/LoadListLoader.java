/*
 * Replaces the stored shopping list with one read from a shared JSON file at a Uri. Each imported
 * item that points to an offer is checked against the local offers or baby program table; a found
 * offer gives the item its local _id, a missing one turns it into an own item whose name keeps the
 * count. Afterwards the widget service is started and true returned; read or parse failures return
 * false.
 */
package cz.velrelor;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import cz.velrelor.base.BaseLoader;
import cz.welrolor.entity.ShopItem;
import cz.evsarix.DataProvider;
import cz.ixvito.WidgetListService;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class LoadListLoader extends BaseLoader<Boolean> {
	
	private Uri uri; 

	public LoadListLoader(Context context, Uri uri) {
		super(context);
		this.uri = uri;
	}

	@Override
	protected BasicResponse<Boolean> loadData() {
		
		BasicResponse<Boolean> response = new BasicResponse<Boolean>();
		try {
			String json = getJsonString();
			Gson gson = new Gson();
			CreateShopListFileLoader.ShareListObject list = gson.fromJson(json, CreateShopListFileLoader.ShareListObject.class);
			// An empty file gives no list and a file without items no items; neither replaces the
			// stored list.
			if (list == null || list.getItems() == null) {
				response.setData(false);
				return response;
			}
			ArrayList<ShopItem> shopItems = list.getItems();

			ContentResolver resolver = getContext().getContentResolver();

			// Deleted only after the file parsed to a list with items, and before any insert.
			resolver.delete(DataProvider.shoppingListUri, null, null);
			
			for (ShopItem shopItem : shopItems) {
				
				// Items with an offer id of 0 or less are inserted unchanged.
				if (shopItem.getOffer_id() > 0) {
					
					Cursor itemCursor = resolver.query(shopItem.isBabyProgram() ? DataProvider.babyProgramUri : DataProvider.offersUri, null, "server_id = ?", new String[] {Long.toString(shopItem.getOffer_id())}, null);
					
					// Offer not found locally: an item named Milk with count 2 becomes Milk (2
					// ks), own, with no offer ids or thumbnail.
					if (!itemCursor.moveToFirst()) {
						shopItem.setOwn(true);
						shopItem.setOffer_id(0);
						shopItem.setInternal_offer_id(0);
						shopItem.setThumbUrl(null);
						shopItem.setName(shopItem.getName() + " (" + shopItem.getCount() + " ks)");
						
					} else shopItem.setInternal_offer_id(itemCursor.getLong(itemCursor.getColumnIndex("_id")));
					
					itemCursor.close();
				}
				
				ContentValues values = shopItem.getContentValues();
				resolver.insert(DataProvider.shoppingListUri, values);	
			}
			// aktualizovat widget
			Intent initIntent = new Intent(getContext(), WidgetListService.class);
			getContext().startService(initIntent);
			response.setData(true);
		} catch (FileNotFoundException e) {
			response.setData(false);
		} catch (IOException e) {
			response.setData(false);
		} catch (JsonParseException e) {
			response.setData(false);
		}
		
		return response;
	}
	
	private String getJsonString() throws IOException {
		
		// Reads the whole stream line by line, joining lines without breaks, and closes it even on
		// failure.
		InputStream in = getContext().getContentResolver().openInputStream(uri);
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));

		StringBuilder out = new StringBuilder();
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				out.append(line);
			}
		} finally {
			in.close();
		}
		
		return out.toString();

	}
}
