package cz.eman.ross;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import cz.ixvito.WidgetListService;

/**
 * Home screen widget with the open items of the shopping list; WidgetListService renders it.
 */
public class ShoppingListWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        context.startService(new Intent(context, WidgetListService.class));
    }
}
