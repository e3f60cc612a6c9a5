/*
 * Tests the shopping list screen against rows added the way the app adds them. addOffer stores an
 * offer or baby item through the provider, reads it back and runs the add loader. addOwn runs the
 * own-item loader. open starts the activity and waits for a given number of rows, and the other
 * helpers read titles, the menu and the shown fragment. The tests cover the order of open and done
 * rows, ticking, deleting, the row action's detail screens, the add dialog, and the shared text
 * and file.
 */
package cz.quarevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cz.alrevo.ShoppingListActivity;
import cz.eman.ross.R;
import cz.evsarix.DataProvider;
import cz.ixvito.WidgetListService;
import cz.velrelor.AddOfferLoader;
import cz.velrelor.AddShopItemLoader;
import cz.velrelor.CreateShopListFileLoader;
import cz.velrelor.DeleteItemsLoader;
import cz.velrelor.UpdateDoneLoader;
import cz.welrolor.entity.BabyProgram;
import cz.welrolor.entity.Offer;
import cz.welrolor.entity.ShopItem;
import support.Host;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShoppingListFragmentTest {

    /**
     * The application context that the helpers' loaders and the content queries run against.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open; menu() and fragment() read it, so open must run first.
     */
    private FragmentActivity activity;

    /**
     * The thumbnail URL built from a server id, put into each stored offer's JSON.
     */
    public static String thumb(long serverId) {
        return "http://api.example/thumb/" + serverId + ".png";
    }

    /** Stores an offer (or baby-program item) as the update does and lists it as its detail does. */
    public static void addOffer(Context c, boolean baby, long serverId, String name) throws Exception {
        // The JSON gives every item the same price and start date, with a description made from
        // its name. The share test relies on this, for example "29,90 Kč" and "Fresh Apples".
        String json = "{id:" + serverId + ",name:'" + name + "',price:'29,90 Kč',description:'<p>Fresh "
                + name + "</p>',validFrom:'2024-01-01',thumbnailUrl:'" + thumb(serverId) + "'}";
        Uri uri = baby ? DataProvider.babyProgramUri : DataProvider.offersUri;
        ContentValues values = baby ? new Gson().fromJson(json, BabyProgram.class).getContentValues()
                : new Gson().fromJson(json, Offer.class).getContentValues();
        // Inserts through the provider as an update does. The row is then read back by server_id,
        // so the entity given to the loader carries its stored columns.
        c.getContentResolver().bulkInsert(uri, new ContentValues[] {values});
        Cursor row = c.getContentResolver().query(uri, null, "server_id = ?", new String[] {"" + serverId}, null);
        row.moveToFirst();
        // Runs the loader on the calling thread, so the row is listed before the method returns.
        new AddOfferLoader(c, baby ? new BabyProgram(row) : new Offer(row)).loadInBackground();
        row.close();
        // The 2 ms pause keeps successive adds apart in time. The tests expect the newest first:
        // adding Apples, Vitamins and Bread lists "Bread, Vitamins, Apples".
        Thread.sleep(2);
    }

    public static void addOwn(Context c, String name) throws Exception {
        new AddShopItemLoader(c, name).loadInBackground();
        Thread.sleep(2);
    }

    /** Opens the list as the dashboard does and waits for its rows. */
    private ListView open(int rows) {
        activity = Robolectric.buildActivity(ShoppingListActivity.class).setup().get();
        ListView list = activity.findViewById(android.R.id.list);
        Host.idleUntil(() -> list.getChildCount() == rows);
        return list;
    }

    /**
     * Joins the titles of the visible rows with ", ", so one string comparison checks both content
     * and order.
     */
    private static String titles(ListView list) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.append(i > 0 ? ", " : "").append(((TextView) list.getChildAt(i).findViewById(R.id.txtTitle)).getText());
        }
        return titles.toString();
    }

    private Menu menu() {
        return Host.menu(activity);
    }

    /**
     * Clicks the row's action area. On a done row it deletes the row; on an offer or baby row it
     * opens that item's detail.
     */
    private static void act(View row) {
        row.findViewById(R.id.layoutActionWrapper).performClick();
    }

    private Object fragment() {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void showsOpenRowsFirstTicksThemAndDeletesDoneOnes() throws Exception {
        addOffer(app, false, 201, "Apples");
        addOffer(app, true, 401, "Vitamins");
        addOwn(app, "Bread");
        ListView list = open(3);
        // Open rows are listed newest first.
        assertEquals("Bread, Vitamins, Apples", titles(list));
        View bread = list.getChildAt(0);
        // An own item has no count, picture or arrow.
        for (int id : new int[] {R.id.txtCount, R.id.imgProduct, R.id.imgArrow}) {
            assertEquals(View.GONE, bread.findViewById(id).getVisibility());
        }
        assertEquals("1 pcs", ((TextView) list.getChildAt(2).findViewById(R.id.txtCount)).getText().toString());

        // Clicking a row marks it done and moves it below the open rows. The change also starts
        // the widget list service.
        bread.performClick();
        Host.idleUntil(() -> titles(list).equals("Vitamins, Apples, Bread"));
        View done = list.getChildAt(2);
        assertTrue(((CheckBox) done.findViewById(R.id.checkListItem)).isChecked());
        assertEquals(View.VISIBLE, done.findViewById(R.id.imgTrash).getVisibility());
        assertEquals(WidgetListService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Host.shot(activity, "shopping-list");

        // The done row's action deletes it, which leaves Vitamins and Apples. Index 1 is then
        // Apples, whose action opens the offer detail pager.
        act(done);
        Host.idleUntil(() -> list.getChildCount() == 2);
        act(list.getChildAt(1));
        Host.idleUntil(() -> fragment() instanceof PriceActionsDetailPagerFragment);
    }

    @Test
    public void doneTogglesBothWaysAndDeleteTakesSeveralIds() throws Exception {
        addOwn(app, "Bread");
        addOwn(app, "Milk");
        addOwn(app, "Eggs");
        ListView list = open(3);
        // The order starts as Eggs, Milk, Bread. Ticking Eggs moves it to the end, giving Milk,
        // Bread, Eggs. Unticking it at index 2 brings it back to the top, giving Eggs, Milk,
        // Bread.
        list.getChildAt(0).findViewById(R.id.checkListItem).performClick();
        Host.idleUntil(() -> titles(list).equals("Milk, Bread, Eggs"));
        list.getChildAt(2).findViewById(R.id.checkListItem).performClick();
        Host.idleUntil(() -> titles(list).equals("Eggs, Milk, Bread"));

        long eggs = list.getItemIdAtPosition(0);
        long milk = list.getItemIdAtPosition(1);
        // Deleting Eggs and Bread reports true and leaves Milk.
        assertTrue(new DeleteItemsLoader(app, new long[] {eggs, list.getItemIdAtPosition(2)}).loadInBackground().getData());
        Host.idleUntil(() -> titles(list).equals("Milk"));
        // Deleting Milk together with the already deleted Eggs reports false, yet Milk is still
        // removed and the list empties.
        assertFalse(new DeleteItemsLoader(app, new long[] {milk, eggs}).loadInBackground().getData());
        Host.idleUntil(() -> list.getChildCount() == 0);
    }

    @Test
    public void rowActionOpensTheBabyProgramDetailForItsItems() throws Exception {
        addOffer(app, true, 401, "Vitamins");
        // The action on a baby row opens the baby program pager, not the offer pager.
        act(open(1).getChildAt(0));
        Host.idleUntil(() -> fragment() instanceof BabyProgramPagerFragment);
    }

    /** An own row bound into a recycled baby row's view does not open that baby item. */
    @Test
    public void ownRowInARecycledViewOpensNothingOfTheOtherRow() throws Exception {
        addOffer(app, true, 401, "Vitamins");
        addOwn(app, "Bread");
        ListView list = open(2);
        Object shoppingList = fragment();
        // Binds row 0, the own Bread item, into the view of row 1, the baby Vitamins row, and runs
        // its action. A screen change is awaited, and it must not be the baby detail.
        act(list.getAdapter().getView(0, list.getChildAt(1), list));
        Host.idleUntil(() -> fragment() != shoppingList);
        assertFalse(fragment() instanceof BabyProgramPagerFragment);
    }

    @Test
    public void addItemRefusesBlankTextThenInsertsAnOwnItem() throws Exception {
        ListView list = open(0);
        Host.idleUntil(() -> menu() != null);
        // With no rows, share, which is menu item 0, is hidden.
        assertFalse(menu().findItem(0).isVisible());

        // Menu item 1 opens the add dialog, and its text field is found by the numeric id the
        // dialog gives it.
        shadowOf(activity).clickMenuItem(1);
        Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        EditorInfo keyboard = new EditorInfo();
        // Asks the field for its input connection, so the keyboard's input class can be checked as
        // plain text.
        first.findViewById(43223423).onCreateInputConnection(keyboard);
        assertEquals(InputType.TYPE_CLASS_TEXT, keyboard.inputType & InputType.TYPE_MASK_CLASS);
        ((EditText) first.findViewById(43223423)).setText("  ");
        // Blank text is refused. A toast shows and a new dialog replaces the first, which the wait
        // detects.
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != first);
        assertEquals(app.getString(R.string.emptyItem), ShadowToast.getTextOfLatestToast());
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) again.findViewById(43223423)).setText("Bread");
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Host.idleUntil(() -> titles(list).equals("Bread"));
        // After the first item is added, the share item becomes visible.
        assertTrue(menu().findItem(0).isVisible());
    }

    @Test
    public void shareSendsTheListFileAndMailText() throws Exception {
        addOwn(app, "Bread");
        addOffer(app, false, 201, "Apples");
        // Adding the same offer twice makes one row with count 2, hence "Apples 2 pcs".
        addOffer(app, false, 201, "Apples");
        // The list shows Apples and then Bread, and marking row 1 done puts Bread under the tick
        // mark in the shared text.
        new UpdateDoneLoader(app, open(2).getItemIdAtPosition(1), true).loadInBackground();

        shadowOf(activity).clickMenuItem(0);
        Host.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the send intent, so the text and the stream are read from its
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Shopping list:\n\n• Apples 2 pcs, 29,90 Kč\nFresh Apples\n\n✓ Bread\n\n\n"
                + "Sent from the shopping list app.\n", send.getStringExtra(Intent.EXTRA_TEXT));
        // The stream URI's path points at the written JSON file, which is read back as UTF-8 and
        // parsed into the share object.
        String json = new String(Files.readAllBytes(Paths.get(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath())), "UTF-8");
        List<ShopItem> items = new Gson().fromJson(json, CreateShopListFileLoader.ShareListObject.class).getItems();
        assertEquals("Apples", items.get(0).getName());
        assertEquals(2, items.get(0).getCount());
        assertTrue(items.get(1).isDone());

        // With the storage gone the file cannot be written, and no list is given to share.
        Files.walk(Environment.getExternalStorageDirectory().toPath()).sorted(Comparator.reverseOrder())
                .forEach(path -> path.toFile().delete());
        // The loader is run directly, so only its result is checked and no screen is involved.
        assertFalse(new CreateShopListFileLoader(app).loadInBackground().isOk());
    }
}
