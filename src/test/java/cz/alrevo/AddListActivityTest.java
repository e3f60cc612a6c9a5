/*
 * Robolectric tests of importing a shared shopping-list file. sharedList builds a list, exports it
 * with CreateShopListFileLoader, then leaves only Milk on the phone, so each test can tell an
 * import (the exported names) from a kept list (Milk). open delivers the file as a mail app would,
 * and dialog waits for and checks the latest alert. stored and count read the list back through
 * DataProvider. Tests either drive AddListActivity through its dialogs or call LoadListLoader
 * directly.
 */
package cz.alrevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cz.quarevex.ShoppingListFragmentTest.addOffer;
import static cz.quarevex.ShoppingListFragmentTest.addOwn;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import app.App;
import cz.eman.ross.R;
import cz.evsarix.DataProvider;
import cz.ixvito.UpdateService;
import cz.quarevex.ShoppingListFragment;
import cz.velrelor.CreateShopListFileLoader;
import cz.velrelor.LoadListLoader;
import support.Host;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AddListActivityTest {

    private final App app = (App) RuntimeEnvironment.getApplication();

    /** Shares a list of Apples (2), Vitamins and Bread, then leaves Milk alone on the phone's list. */
    private Uri sharedList() throws Exception {
        addOwn(app, "Bread");
        addOffer(app, true, 401, "Vitamins");
        addOffer(app, false, 201, "Apples");
        addOffer(app, false, 201, "Apples");
        // loadInBackground runs on the test thread. The written file's Uri is kept before the list
        // is cleared.
        Uri file = new CreateShopListFileLoader(app).loadInBackground().getData().getUri();
        // A null selection deletes every row; the file already holds the three items.
        app.getContentResolver().delete(DataProvider.shoppingListUri, null, null);
        addOwn(app, "Milk");
        return file;
    }

    /** Opens the file the way a mail app does, through the manifest's filter. */
    private AddListActivity open(Uri file) {
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(file, "application/octet-stream");
        // resolveActivity returns null when no manifest filter matches, which fails the test
        // before the activity is built.
        assertEquals(AddListActivity.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        // setup() takes the activity through create, start and resume, so the import begins before
        // the test continues.
        return Robolectric.buildActivity(AddListActivity.class, view).setup().get();
    }

    private AlertDialog dialog(int message) {
        // The dialog appears only after background loading, hence the wait. Because the latest
        // dialog is read, a caller must reset ShadowAlertDialog before expecting another one.
        Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(message), shadowOf(dialog).getMessage());
        return dialog;
    }

    @Test
    public void yesReplacesTheListAndOpensIt() throws Exception {
        Uri file = sharedList();
        // offers updated after the list was shared, in the server's seconds as UpdateService keeps them
        app.setLastUpdate("offers", System.currentTimeMillis() / 1000 + 60);
        AddListActivity activity = open(file);
        AlertDialog dialog = dialog(R.string.replaceList);
        // With offers newer than the file, no UpdateService start is expected before the dialog.
        assertNull(shadowOf(app).getNextStartedService());
        Host.shot(dialog.getWindow().getDecorView(), "import-dialog");

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idleUntil(activity::isFinishing);
        // Milk is gone, and the order follows stored()'s sort: Apples was added last in
        // sharedList, so it comes first.
        assertEquals("Apples, Vitamins, Bread", stored());
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The activity hands over to a screen whose fragmentName extra names ShoppingListFragment.
        assertEquals(ShoppingListFragment.class.getName(), next.getStringExtra("fragmentName"));
    }

    @Test
    public void newerListWaitsForTheOffersUpdateAndNoKeepsTheList() throws Exception {
        Uri file = sharedList();
        // This time the last offers update is 60 seconds before now, older than the file, so the
        // activity is expected to request an offers update before asking.
        app.setLastUpdate("offers", System.currentTimeMillis() / 1000 - 60);
        AddListActivity activity = open(file);
        Host.idleUntil(() -> shadowOf(app).peekNextStartedService() != null);
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());
        assertEquals(UpdateService.OFFERS_UPDATE, update.getIntExtra(UpdateService.SPECIFIC_UPDATE_KEY, 0));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The action is ACTION_DATA_DOWNLOADED with the update type appended. Sending it signals
        // the finished offers download, and the dialog may then appear.
        app.sendBroadcast(new Intent(UpdateService.ACTION_DATA_DOWNLOADED + UpdateService.OFFERS_UPDATE));
        // The negative button keeps the phone's own list.
        dialog(R.string.replaceList).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idleUntil(activity::isFinishing);
        assertEquals("Milk", stored());
    }

    @Test
    public void unreadableFileShowsAnErrorThatCloses() throws Exception {
        File garbled = new File(app.getFilesDir(), "garbled.ross");
        Files.write(garbled.toPath(), "{items: [".getBytes());
        // Malformed JSON and a file that does not exist must both lead to the same error dialog,
        // which closes the activity.
        for (File file : new File[] {garbled, new File(app.getFilesDir(), "missing.ross")}) {
            AddListActivity activity = open(Uri.fromFile(file));
            dialog(R.string.loadingShoppingListError).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Host.idleUntil(activity::isFinishing);
            // Clears the remembered dialog, so the next pass waits for a new one instead of
            // finding this one.
            ShadowAlertDialog.reset();
        }
    }

    @Test
    public void emptyOrNonListFileKeepsTheList() throws Exception {
        addOwn(app, "Milk");
        File file = new File(app.getFilesDir(), "other.ross");
        // An empty file, JSON with no items, and plain text each make loading report false and
        // leave Milk untouched.
        for (String content : new String[] {"", "{created: 1}", "Milk, bread"}) {
            Files.write(file.toPath(), content.getBytes());
            assertFalse(new LoadListLoader(app, Uri.fromFile(file)).loadInBackground().getData());
            assertEquals("Milk", stored());
        }
    }

    @Test
    public void importedItemsWhoseOfferIsMissingBecomeOwnItems() throws Exception {
        Uri file = sharedList();
        // Removes the Apples offer (server id 201) only. Vitamins' 401 row is checked in
        // baby_program below.
        app.getContentResolver().delete(DataProvider.offersUri, "server_id = ?", new String[] {"201"});
        assertTrue(new LoadListLoader(app, file).loadInBackground().getData());

        // Apples, added twice and now without its offer, comes back once as "Apples (2 ks)".
        assertEquals("Apples (2 ks), Vitamins, Bread", stored());
        // Two own items with no offer link or thumbnail: the converted Apples and Bread.
        assertEquals(2, count("own = 1 AND offer_id = 0 AND thumb_url IS NULL"));
        assertEquals(1, count("name = ? AND own = 0 AND internal_offer_id = (SELECT _id FROM baby_program WHERE server_id = ?)",
                "Vitamins", "401"));
    }

    /** Names of the stored list, open before done, newest first, as the screen orders them. */
    private String stored() {
        // Example: with Bread, Vitamins and Apples added in that order and none done, the result
        // is "Apples, Vitamins, Bread".
        Cursor cursor = app.getContentResolver().query(DataProvider.shoppingListUri, null, null, null, "done asc, added desc");
        StringBuilder names = new StringBuilder();
        while (cursor.moveToNext()) {
            names.append(names.length() > 0 ? ", " : "").append(cursor.getString(cursor.getColumnIndex("name")));
        }
        cursor.close();
        return names.toString();
    }

    private int count(String where, String... args) {
        // The args fill the where clause's ? placeholders in order; the result is the number of
        // matching rows.
        Cursor rows = app.getContentResolver().query(DataProvider.shoppingListUri, null, where, args, null);
        int count = rows.getCount();
        rows.close();
        return count;
    }
}
