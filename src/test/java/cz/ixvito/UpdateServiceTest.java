/*
 * Runs UpdateService end to end under Robolectric against a local ApiServer that serves JSON
 * fixtures. It checks the stored tables, the per-entity last-update times, the six result
 * broadcasts and the shopping list. update() clears the recorded broadcasts, starts the service
 * and joins its worker thread, so every assertion after it sees the finished run and only that
 * run's intents. The first test runs two updates in order, the second fixture replacing the first.
 * It then checks that list items tied to offers missing from the new data survive as own items.
 * The second test runs with no server and checks that a failed run leaves the stored times
 * unchanged.
 */
package cz.ixvito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.App;
import cz.calnovan.UrlImageRequest;
import cz.evsarix.DataProvider;
import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {

    /**
     * Keys for App's last-update getter and setter: six entities, the same count as the broadcasts
     * assertBroadcasts expects.
     */
    private static final String[] ENTITIES = {"brands", "branches", "news", "offers", "products", "baby_program"};

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void storesChangesAndKeepsListItemsOfDeletedOffers() throws Exception {
        // Serves the first fixture on port 80; the finally block stops it so a failing assertion
        // does not leave the server running for later tests.
        ApiServer server = ApiServer.start(new File("src/test/resources/update/first.json"), 80);
        try {
            // Items linked to offers 201 (regular) and 401 (baby flag set); after the second
            // update they are expected as own items whose name carries the count, e.g. Apples with
            // count 2 becomes "Apples (2 ks)".
            addToList(201, false, "Apples", 2);
            addToList(401, true, "Vitamins", 1);
            update();
            assertBroadcasts(true);
            for (String entity : ENTITIES) {
                // Stored times are in seconds (millis / 1000), compared with a 5-second tolerance
                // to absorb the time the update took.
                assertEquals(System.currentTimeMillis() / 1000, App.getInstance().getLastUpdate(entity), 5);
            }
            // After the first fixture each of these tables, leaflets included, must hold exactly
            // one row; the URI is the failure message.
            Uri[] tables = {DataProvider.brandsUri, DataProvider.branchesUri, DataProvider.newsUri,
                    DataProvider.leafletsUri, DataProvider.offersUri, DataProvider.productsUri, DataProvider.babyProgramUri};
            for (Uri table : tables) {
                assertEquals(table.toString(), 1, count(table));
            }
            // The first fixture links branch 11 to brands 1 and 2.
            assertEquals("1 2 ", brandsOfBranch11());
            // The fixture's image URL must now have a non-empty file in the image cache that
            // UrlImageRequest maps it to.
            assertTrue(new UrlImageRequest("http://api.example/img/a.png", app).getCacheFile().length() > 0);

            // Swaps the served data without restarting the server; the second run must replace
            // branch 11's links (1 2 becomes 2 3), keep one news row and empty leaflets, offers,
            // products and baby program.
            server.load(new File("src/test/resources/update/second.json"));
            update();
            assertBroadcasts(true);
            assertEquals("2 3 ", brandsOfBranch11());
            assertEquals(1, count(DataProvider.newsUri));
            for (Uri table : new Uri[] {DataProvider.leafletsUri, DataProvider.offersUri, DataProvider.productsUri,
                    DataProvider.babyProgramUri}) {
                assertEquals(table.toString(), 0, count(table));
            }
            // Sorted by _id so the two rows are checked in a fixed order, Apples first.
            Cursor list = app.getContentResolver().query(DataProvider.shoppingListUri, null, null, null, "_id");
            for (String name : new String[] {"Apples (2 ks)", "Vitamins (1 ks)"}) {
                list.moveToNext();
                assertEquals(name, list.getString(list.getColumnIndex("name")));
                // own turns from false to 1 and offer_id drops to 0, so each item no longer points
                // at its removed offer.
                assertEquals(1, list.getInt(list.getColumnIndex("own")));
                assertEquals(0, list.getLong(list.getColumnIndex("offer_id")));
            }
            list.close();
        } finally {
            server.stop();
        }
    }

    @Test
    public void failedUpdateKeepsLastUpdate() throws Exception {
        // Seeds a known time of 123 for every entity so that an untouched value can be told apart
        // from a fresh one.
        for (String entity : ENTITIES) {
            App.getInstance().setLastUpdate(entity, 123);
        }
        update(); // no server listens
        // A failed run still sends all six broadcasts, each with SUCCESS_KEY false.
        assertBroadcasts(false);
        for (String entity : ENTITIES) {
            assertEquals(123, App.getInstance().getLastUpdate(entity));
        }
    }

    /** Runs a full update as the dashboard starts it, the way the system runs a started service. */
    private void update() throws InterruptedException {
        // Clearing here keeps intents from an earlier update in the same test out of
        // assertBroadcasts.
        shadowOf(app).clearBroadcastIntents();
        // startCommand only starts the work; joining the service's thread field blocks until
        // downloading and storing end, so the caller sees the final state.
        Robolectric.buildService(UpdateService.class, new Intent(app, UpdateService.class))
                .create().startCommand(0, 1).get().thread.join();
    }

    /**
     * Expects exactly six broadcasts, the i-th carrying the given success flag; the default
     * !success makes a missing extra fail.
     */
    private void assertBroadcasts(boolean success) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(6, sent.size());
        for (int i = 0; i < 6; i++) {
            // The action is the constant with the bit value appended, e.g. i = 3 appends "8", so
            // the six actions end in 1, 2, 4, 8, 16 and 32.
            assertEquals(UpdateService.ACTION_DATA_DOWNLOADED + (1 << i), sent.get(i).getAction());
            assertEquals(success, sent.get(i).getBooleanExtra(UpdateService.SUCCESS_KEY, !success));
        }
    }

    /**
     * Inserts a list row tied to an offer, with own false so the test can see the update turn it
     * into an own item.
     */
    private void addToList(long offerId, boolean baby, String name, int count) {
        ContentValues values = new ContentValues();
        values.put("offer_id", offerId);
        values.put("is_baby", baby);
        values.put("name", name);
        values.put("count", count);
        values.put("own", false);
        app.getContentResolver().insert(DataProvider.shoppingListUri, values);
    }

    /**
     * Row count of the whole table; the cursor is closed before returning.
     */
    private int count(Uri uri) {
        Cursor c = app.getContentResolver().query(uri, null, null, null, null);
        int count = c.getCount();
        c.close();
        return count;
    }

    /**
     * Space-separated brand ids linked to branch 11 in ascending order, e.g. "1 2 " with a
     * trailing space.
     */
    private String brandsOfBranch11() {
        Cursor c = app.getContentResolver().query(DataProvider.branchBrandsUri, new String[] {"brand_id"},
                "branch_id = ?", new String[] {"11"}, "brand_id");
        String ids = "";
        while (c.moveToNext()) {
            ids += c.getLong(0) + " ";
        }
        c.close();
        return ids;
    }
}
