/*
 * Exports the shopping list for sharing: it reads every row, writes the rows as JSON with a
 * creation time to a file on external storage, and builds a plain-text message listing the same
 * items. appendShopItems fills the message while collecting the items, looking up price and
 * description for items that came from offers. The result carries the file's Uri and the message.
 */
package cz.velrelor;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;

import com.google.gson.Gson;

import cz.eman.ross.R;
import cz.velrelor.base.BaseLoader;
import cz.welrolor.entity.ShopItem;
import cz.evsarix.DataProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class CreateShopListFileLoader extends BaseLoader<CreateShopListFileLoader.CreateShopListWrapper> {

	public CreateShopListFileLoader(final Context context) {
		super(context);
	}

	@Override
	protected final BasicResponse<CreateShopListWrapper> loadData() {

		StringBuilder mailText = new StringBuilder();
		ShareListObject shareObj = new ShareListObject();
		shareObj.items = appendShopItems(mailText);
		shareObj.created = System.currentTimeMillis();

		Gson gson = new Gson();
		String json = gson.toJson(shareObj, ShareListObject.class);

		// The same file name is used each time, so a new export overwrites the previous one.
		File file = new File(Environment.getExternalStorageDirectory(), "nakupni-seznam.ross");
		// A write error gives a response without data, so no Uri is shared for a file that was not
		// written.
		try {
			file.createNewFile();
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(json.getBytes());
			} finally {
				out.close();
			}
		} catch (FileNotFoundException e) {
			return new BasicResponse<CreateShopListWrapper>();
		} catch (IOException e) {
			return new BasicResponse<CreateShopListWrapper>();
		}
		Uri uri = Uri.fromFile(file);
		
		BasicResponse<CreateShopListWrapper> response = new BasicResponse<CreateShopListFileLoader.CreateShopListWrapper>();
		CreateShopListWrapper wrapper = new CreateShopListWrapper();
		wrapper.setUri(uri);
		wrapper.setMailText(mailText.toString());
		response.setData(wrapper);
        return response;
	}

	/**
	 * Starts the message with the subject string, then adds one block per row, not-done rows first
	 * and newest added first within each group, and ends with the appendix string.
	 */
	private ArrayList<ShopItem> appendShopItems(StringBuilder mailText) {

		mailText.append(getContext().getString(R.string.listMailSubject));
		mailText.append(":\n\n");
		ArrayList<ShopItem> items = new ArrayList<ShopItem>();

		Cursor sCursor = getContext().getContentResolver().query(DataProvider.shoppingListUri, null, null, null, "done asc, added desc");
		
		if (sCursor.moveToFirst()) {
			do {
				ShopItem item = new ShopItem();
				item.setAdded(sCursor.getLong(sCursor.getColumnIndex("added")));
				item.setCount(sCursor.getInt(sCursor.getColumnIndex("count")));
				// Boolean columns are stored as integers; only 1 counts as true.
				item.setDone((1 == sCursor.getInt(sCursor.getColumnIndex("done"))));
				item.setName(sCursor.getString(sCursor.getColumnIndex("name")));
				item.setOffer_id(sCursor.getLong(sCursor.getColumnIndex("offer_id")));
				item.setOwn((1 == sCursor.getInt(sCursor.getColumnIndex("own"))));
				item.setThumbUrl(sCursor.getString(sCursor.getColumnIndex("thumb_url")));
				item.setBabyProgram(1 == sCursor.getInt(sCursor.getColumnIndex("is_baby")));
				items.add(item);
				
				// A done item gets a check-mark prefix, any other a bullet.
				if (item.isDone()) mailText.append("✓ ");
				else mailText.append("• ");

				mailText.append(item.getName());
				// Items from an offer are looked up by server id in the baby program or offers
				// table, chosen by their flag; own items show only the name.
				if (!item.isOwn()) {
					
					Cursor cursor = getContext().getContentResolver().query(item.isBabyProgram() ? DataProvider.babyProgramUri : DataProvider.offersUri, null, "server_id = ?", new String[] {String.valueOf(item.getOffer_id())}, null);
					
					// If the offer is not found, the price stays null and the description empty,
					// so only the count is written.
					String price = null;
					String desc = "";
					if (cursor.moveToFirst()) {
						price = cursor.getString(cursor.getColumnIndex("price"));
						// The description is stored as HTML and is reduced to plain text first.
						desc = Html.fromHtml(cursor.getString(cursor.getColumnIndex("description"))).toString().trim();
					}
					
					mailText.append(" ");
					mailText.append(item.getCount());
					mailText.append(" ");
					mailText.append(getContext().getString(R.string.pieces));
					
					// The price is skipped when null or the text null; otherwise the line reads
					// name, space, count, space, pieces string, comma, price.
					if (price != null && !price.equals("null")) {
						mailText.append(", ");
						mailText.append(price);
					}

					mailText.append("\n");
					mailText.append(desc);

					cursor.close();
				}

				mailText.append("\n\n");
				
			} while (sCursor.moveToNext());
			
		}

		mailText.append("\n");
		mailText.append(getContext().getString(R.string.mailBodyAppendix));
		mailText.append("\n");
		
		sCursor.close();
		
		return items;
	}

	public static class CreateShopListWrapper {

		Uri uri;

		String mailText;

		public Uri getUri() {
			return uri;
		}

		public void setUri(Uri uri) {
			this.uri = uri;
		}

		public String getMailText() {
			return mailText;
		}

		public void setMailText(String mailText) {
			this.mailText = mailText;
		}
	}

	/**
	 * Shape of the shared JSON file, read back by the list loaders. items has no setter; it is set
	 * here directly and by Gson.
	 */
	public static class ShareListObject {
		private long created;
		private ArrayList<ShopItem> items;
	
		public long getCreated() {
			return created;
		}
		public void setCreated(long created) {
			this.created = created;
		}
		public ArrayList<ShopItem> getItems() {
			return items;
		}
	}
}
