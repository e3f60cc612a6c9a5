package cz.quarevex;

import static org.robolectric.Shadows.shadowOf;
import static support.Host.menu;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cz.alrevo.base.BaseFragmentActivity;
import cz.calnovan.UrlImageRequest;
import cz.eman.ross.R;
import cz.evsarix.DataProvider;
import support.Host;

/**
 * The content screen tests' data (the server stand-in's, stored as an update stores it), screen and menu.
 */
final class Screens {

    /** Stores the data file's items of METHOD, but the deleted, and EXTRA through URI; caches the images. */
    static void store(String method, Uri uri, Class<?> type, String... extra) throws Exception {
        JsonArray items = JsonParser.parseReader(new FileReader("stubs/server/data.json"))
                .getAsJsonObject().getAsJsonArray(method);
        for (String item : extra) {
            items.add(JsonParser.parseString(item));
        }
        ContentValues[] rows = new ContentValues[items.size()];
        int stored = 0;
        for (JsonElement item : items) {
            if (!item.getAsJsonObject().has("deleted")) {
                rows[stored++] = (ContentValues) type.getMethod("getContentValues").invoke(new Gson().fromJson(item, type));
            }
        }
        RuntimeEnvironment.getApplication().getContentResolver().bulkInsert(uri, Arrays.copyOf(rows, stored));
        for (File image : new File("stubs/server/img").listFiles()) {
            new UrlImageRequest("http://api.example/img/" + image.getName(), RuntimeEnvironment.getApplication())
                    .saveToCache(Files.readAllBytes(image.toPath()));
        }
    }

    /** Opens the section the way the dashboard does. */
    static BaseFragmentActivity open(Class<?> fragment, Bundle args) {
        BaseFragmentActivity a = Robolectric.buildActivity(BaseFragmentActivity.class, BaseFragmentActivity
                .newIntent(RuntimeEnvironment.getApplication(), fragment.getName(), args)).setup().get();
        Host.idleUntil(() -> true);
        return a;
    }

    static Fragment shown(FragmentActivity a) {
        return a.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Waits for the pager on show to have its pages and gives the view of the current one. */
    static View page(FragmentActivity a) {
        Host.idleUntil(() -> shown(a).getView() != null && pager(a) != null && pager(a).getAdapter() != null);
        return ((Fragment) pager(a).getAdapter().instantiateItem(pager(a), pager(a).getCurrentItem())).getView();
    }

    private static ViewPager pager(FragmentActivity a) {
        return (ViewPager) shown(a).getView().findViewById(R.id.pager);
    }

    static void rows(ListView list, int count) {
        Host.idleUntil(() -> list.getChildCount() == count);
    }

    static void tap(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        Host.idleUntil(() -> true);
    }

    /** Waits for the image view ID to show a picture: true for a loaded one, false for ic_no_image. */
    static boolean loaded(View root, int id) {
        ImageView image = (ImageView) root.findViewById(id);
        Host.idleUntil(() -> image.getDrawable() != null && image.getVisibility() == View.VISIBLE);
        return resId(image) != R.drawable.ic_no_image;
    }

    static int resId(ImageView image) {
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits for the pager's "current/total" and reads it. */
    static String counter(Activity a) {
        Host.idleUntil(() -> menu(a) != null && menu(a).findItem(2).isVisible());
        return menu(a).findItem(2).getTitle().toString();
    }

    /** The item titled TITLE, or null. */
    static MenuItem item(Activity a, int title) {
        for (int i = 0; menu(a) != null && i < menu(a).size(); i++) {
            if (menu(a).getItem(i).getTitle().equals(a.getString(title))) {
                return menu(a).getItem(i);
            }
        }
        return null;
    }

    static void click(Activity a, int itemId) {
        shadowOf(a).clickMenuItem(itemId);
        Host.idleUntil(() -> true);
    }

    static void tapItem(Activity a, int title) {
        menu(a).performIdentifierAction(item(a, title).getItemId(), 0);
        Host.idleUntil(() -> true);
    }

    /**
     * Taps share and gives the intent the chooser is to send. FileProvider keeps the files folder
     * of the first test that used it in a static cache; each test has its own folder.
     */
    static Intent shared(Activity a) throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Host.idleUntil(() -> item(a, R.string.shareToFacebook) != null && item(a, R.string.shareToFacebook).isVisible());
        tapItem(a, R.string.shareToFacebook);
        return shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The count of the shopping list row for the offer SERVER_ID, or 0. */
    static int listed(long serverId, boolean baby) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(DataProvider.shoppingListUri,
                null, "offer_id = ? AND is_baby = ?", new String[] {"" + serverId, baby ? "1" : "0"}, null)) {
            return c.moveToFirst() ? c.getInt(c.getColumnIndex("count")) : 0;
        }
    }
}
