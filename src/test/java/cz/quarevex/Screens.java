package cz.quarevex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cz.alrevo.base.BaseFragmentActivity;
import cz.calnovan.UrlImageRequest;
import cz.eman.ross.R;
import cz.evsarix.DataProvider;
import support.Host;

/**
 * What the content screen tests share: the server stand-in's data stored through DataProvider with
 * its images in the image cache, as an update leaves them, and the screen on show.
 */
final class Screens {

    private Screens() {
    }

    /** Stores the items of the data file's METHOD through URI, read as the update reads them. */
    static void store(String method, Uri uri, Class<?> type) throws Exception {
        JsonArray items = JsonParser.parseReader(new FileReader("stubs/server/data.json"))
                .getAsJsonObject().getAsJsonArray(method);
        List<ContentValues> rows = new ArrayList<>();
        for (JsonElement item : items) {
            if (!item.getAsJsonObject().has("deleted")) {
                rows.add(values(type, item.toString()));
            }
        }
        RuntimeEnvironment.getApplication().getContentResolver().bulkInsert(uri, rows.toArray(new ContentValues[0]));
        for (File image : new File("stubs/server/img").listFiles()) {
            new UrlImageRequest("http://api.example/img/" + image.getName(), RuntimeEnvironment.getApplication())
                    .saveToCache(Files.readAllBytes(image.toPath()));
        }
    }

    static ContentValues values(Class<?> type, String json) throws Exception {
        return (ContentValues) type.getMethod("getContentValues").invoke(new Gson().fromJson(json, type));
    }

    /** Opens the section the way the dashboard does. */
    static BaseFragmentActivity open(Class<?> fragment, Bundle args) {
        BaseFragmentActivity activity = Robolectric.buildActivity(BaseFragmentActivity.class,
                BaseFragmentActivity.newIntent(RuntimeEnvironment.getApplication(), fragment.getName(), args))
                .setup().get();
        Host.idleUntil(() -> true);
        return activity;
    }

    static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    static void rows(ListView list, int count) {
        Host.idleUntil(() -> list.getChildCount() == count);
    }

    static void tap(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        Host.idleUntil(() -> true);
    }

    /** The page fragment PAGER shows. */
    static Fragment page(ViewPager pager) {
        return (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    /** Waits for the image view ID under ROOT to show a loaded picture. */
    static void loaded(View root, int id) {
        ImageView image = (ImageView) root.findViewById(id);
        Host.idleUntil(() -> image.getDrawable() instanceof BitmapDrawable && image.getVisibility() == View.VISIBLE
                && resId(image.getDrawable()) != R.drawable.ic_no_image);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The action bar's menu, or null before it has items. */
    static Menu menu(Activity activity) {
        ActionMenuView view = find(activity.getWindow().getDecorView());
        return view == null ? null : view.getMenu();
    }

    static String title(Activity activity, int itemId) {
        return menu(activity).findItem(itemId).getTitle().toString();
    }

    /** The item titled TITLE, or null. */
    static MenuItem item(Activity activity, int title) {
        Menu menu = menu(activity);
        for (int i = 0; menu != null && i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().equals(activity.getString(title))) {
                return menu.getItem(i);
            }
        }
        return null;
    }

    /** Taps the item titled TITLE. */
    static void tapItem(Activity activity, int title) {
        menu(activity).performIdentifierAction(item(activity, title).getItemId(), 0);
        Host.idleUntil(() -> true);
    }

    /** The text the share item sends, with the image's content URI in the same intent. */
    static Intent shared(Activity activity) {
        tapItem(activity, R.string.shareToFacebook);
        return shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The count of the shopping list row for offer SERVER_ID, or 0. */
    static int listed(long serverId, boolean baby) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(DataProvider.shoppingListUri,
                null, "offer_id = ? AND is_baby = ?", new String[] {"" + serverId, baby ? "1" : "0"}, null)) {
            return c.moveToFirst() ? c.getInt(c.getColumnIndex("count")) : 0;
        }
    }

    static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    private static ActionMenuView find(View view) {
        if (view instanceof ActionMenuView) {
            return (ActionMenuView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ActionMenuView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void click(Activity activity, int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
        Host.idleUntil(() -> true);
    }
}
