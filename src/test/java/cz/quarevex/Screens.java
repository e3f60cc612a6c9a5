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
import android.support.v4.content.FileProvider;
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
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cz.alrevo.base.BaseFragmentActivity;
import cz.calnovan.UrlImageRequest;
import cz.eman.ross.R;
import cz.evsarix.DataProvider;
import support.Host;

/**
 * What the content screen tests share: the server stand-in's data stored through DataProvider with
 * its images in the image cache, as an update leaves them; the screen on show and its menu.
 */
final class Screens {

    private Screens() {
    }

    /** Stores the data file's items of METHOD (but the deleted) through URI. */
    static void store(String method, Uri uri, Class<?> type) throws Exception {
        List<ContentValues> rows = new ArrayList<>();
        for (JsonElement item : JsonParser.parseReader(new FileReader("stubs/server/data.json"))
                .getAsJsonObject().getAsJsonArray(method)) {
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

    static void insert(Uri uri, Class<?> type, String json) throws Exception {
        RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values(type, json));
    }

    /** Opens the section the way the dashboard does. */
    static BaseFragmentActivity open(Class<?> fragment, Bundle args) {
        BaseFragmentActivity activity = Robolectric.buildActivity(BaseFragmentActivity.class, BaseFragmentActivity
                .newIntent(RuntimeEnvironment.getApplication(), fragment.getName(), args)).setup().get();
        Host.idleUntil(() -> true);
        return activity;
    }

    static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Waits for the pager on show to have its pages and gives the view of the current one. */
    static View page(FragmentActivity activity) {
        Host.idleUntil(() -> shown(activity).getView() != null && pager(activity) != null
                && pager(activity).getAdapter() != null);
        ViewPager pager = pager(activity);
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    private static ViewPager pager(FragmentActivity activity) {
        return (ViewPager) shown(activity).getView().findViewById(R.id.pager);
    }

    static void rows(ListView list, int count) {
        Host.idleUntil(() -> list.getChildCount() == count);
    }

    static void tap(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        Host.idleUntil(() -> true);
    }

    /** Waits for the image view ID under ROOT to show a loaded picture. */
    static void loaded(View root, int id) {
        ImageView image = (ImageView) root.findViewById(id);
        Host.idleUntil(() -> image.getDrawable() instanceof BitmapDrawable && image.getVisibility() == View.VISIBLE
                && resId(image.getDrawable()) != R.drawable.ic_no_image);
    }

    static void noImage(View root, int id) {
        ImageView image = (ImageView) root.findViewById(id);
        Host.idleUntil(() -> image.getDrawable() != null && resId(image.getDrawable()) == R.drawable.ic_no_image);
    }

    static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The action bar's menu, or null before it has items. */
    static Menu menu(Activity activity) {
        ActionMenuView view = find(activity.getWindow().getDecorView());
        return view == null ? null : view.getMenu();
    }

    private static ActionMenuView find(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ActionMenuView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof ActionMenuView ? (ActionMenuView) view : null;
    }

    /** Waits for the pager's "current/total" item and reads it. */
    static String counter(Activity activity) {
        Host.idleUntil(() -> menu(activity) != null && menu(activity).findItem(2).isVisible());
        return menu(activity).findItem(2).getTitle().toString();
    }

    /** The item titled TITLE, or null. */
    static MenuItem item(Activity activity, int title) {
        for (int i = 0; menu(activity) != null && i < menu(activity).size(); i++) {
            if (menu(activity).getItem(i).getTitle().equals(activity.getString(title))) {
                return menu(activity).getItem(i);
            }
        }
        return null;
    }

    static void click(Activity activity, int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
        Host.idleUntil(() -> true);
    }

    static void tapItem(Activity activity, int title) {
        menu(activity).performIdentifierAction(item(activity, title).getItemId(), 0);
        Host.idleUntil(() -> true);
    }

    /**
     * Taps share and gives the intent the chooser is to send. FileProvider keeps the files folder
     * of the first test that used it in a static cache; each test has its own folder.
     */
    static Intent shared(Activity activity) throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Host.idleUntil(() -> item(activity, R.string.shareToFacebook) != null
                && item(activity, R.string.shareToFacebook).isVisible());
        tapItem(activity, R.string.shareToFacebook);
        return shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The count of the shopping list row for the offer SERVER_ID, or 0. */
    static int listed(long serverId, boolean baby) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(DataProvider.shoppingListUri,
                null, "offer_id = ? AND is_baby = ?", new String[] {"" + serverId, baby ? "1" : "0"}, null)) {
            return c.moveToFirst() ? c.getInt(c.getColumnIndex("count")) : 0;
        }
    }
}
