/*
 * Rebuilds the shopping-list home-screen widget from the content provider each time the service is
 * started, then stops itself. It reads unfinished items newest first and shows at most two of them
 * as rows, reporting how many more there are; when none remain it shows the empty text instead.
 * Tapping the widget opens ShoppingListActivity. All work runs synchronously in onStartCommand on
 * the main thread.
 */
package cz.ixvito;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import app.App;
import cz.alrevo.ShoppingListActivity;
import cz.eman.ross.R;
import cz.eman.ross.ShoppingListWidgetProvider;
import cz.evsarix.DataProvider;
import cz.calnovan.UrlImageRequest;

public class WidgetListService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Get all shopping list items that are not done yet
		Cursor cursor = getContentResolver().query(
		        DataProvider.shoppingListUri, null, "done = 0", null,
		        "added desc");

		RemoteViews shoppingListWidgetView = new RemoteViews(getPackageName(),
		        R.layout.appwidget_shopping_list);

		// A null cursor is treated the same as an empty list.
		if (cursor != null && cursor.moveToFirst()) {
			shoppingListWidgetView.removeAllViews(R.id.layoutItems);
			shoppingListWidgetView.setViewVisibility(R.id.content, View.VISIBLE);
			shoppingListWidgetView.setViewVisibility(R.id.layoutEmptyText,
					View.GONE);

			int i = 0;
			// i counts the rows added; after the second row i is 2 and the loop ends, so at most
			// two rows appear.
			do {
				String productName = cursor.getString(cursor
				        .getColumnIndex("name"));
				int count = cursor.getInt(cursor
				        .getColumnIndex("count"));

				String icon = cursor.getString(cursor
				        .getColumnIndex("thumb_url"));

				boolean own = cursor
				        .getInt(cursor.getColumnIndex("own")) == 1;

				RemoteViews item = new RemoteViews(getPackageName(),
				        R.layout.list_item_widget_shopping_list);

				item.setTextViewText(R.id.txtTitle, productName);

				// Offer-backed items show their count and a cached thumbnail, while own items hide
				// both. The bitmap comes only from the cache that UpdateService's image downloads
				// fill, falling back to ic_no_image; nothing is downloaded here.
				if (!own) {
					item.setTextViewText(R.id.txtCount,
							String.valueOf(count) + getString(R.string.pieces));
					Bitmap bitmap = App
					        .getInstance()
					        .getImageCache()
					        .loadFromCache(new UrlImageRequest(icon, this));
					if (bitmap != null) {
						item.setImageViewBitmap(R.id.imgProduct, bitmap);
					} else {
						item.setImageViewResource(R.id.imgProduct,
								R.drawable.ic_no_image);
					}
				} else {
					item.setViewVisibility(R.id.txtCount, View.GONE);
					item.setViewVisibility(R.id.imgProduct, View.GONE);
				}
				shoppingListWidgetView.addView(R.id.layoutItems, item);
				i++;
				// 2 items + 1 text
			} while (i <= 1 && cursor.moveToNext());

			// With 5 pending items, two are shown and the plural text reports 3 left.
			if (cursor.getCount() > 2) {
				shoppingListWidgetView.setViewVisibility(R.id.layoutItemsLeft,
						View.VISIBLE);
				shoppingListWidgetView.setTextViewText(R.id.textItemsLeft,
						getResources().getQuantityString(R.plurals.items_left,
								cursor.getCount() - 2, cursor.getCount() - 2));
			} else {
				shoppingListWidgetView.setViewVisibility(R.id.layoutItemsLeft,
						View.GONE);
			}
			cursor.close();
		} else {
			shoppingListWidgetView.setViewVisibility(R.id.content, View.GONE);
			shoppingListWidgetView.setViewVisibility(R.id.layoutEmptyText,
					View.VISIBLE);
			if (cursor != null) {
				cursor.close();
			}
		}

		Intent intentOpenAppClick = new Intent(this, ShoppingListActivity.class);
		intentOpenAppClick
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, and
		// CLEAR_TOP drops activities above an existing ShoppingListActivity.
		PendingIntent pendingOpenIntentView = PendingIntent.getActivity(this, 0,
		        intentOpenAppClick, PendingIntent.FLAG_CANCEL_CURRENT);
		shoppingListWidgetView.setOnClickPendingIntent(R.id.clickableLayout,
		        pendingOpenIntentView);

		final ComponentName shoppingListWidget = new ComponentName(this,
		        ShoppingListWidgetProvider.class);

		// Pushes the same views to every widget instance of ShoppingListWidgetProvider.
		AppWidgetManager manager = AppWidgetManager.getInstance(this);
		manager.updateAppWidget(shoppingListWidget, shoppingListWidgetView);
		stopSelf();
		return START_NOT_STICKY;
	}
}
