package cz.evsarix;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void upsertsSkipsDuplicateLinksAndAddressesItems() {
        // Rows with a known server_id are updated in place, within a batch and across batches.
        assertEquals(2, resolver.bulkInsert(DataProvider.brandsUri, new ContentValues[] {row("server_id", 1, "name", "A"),
                row("server_id", 1, "name", "B")}));
        resolver.bulkInsert(DataProvider.brandsUri, new ContentValues[] {row("server_id", 1, "name", "C")});
        assertEquals("C", column(DataProvider.brandsUri, "name"));

        // A duplicate branch-brand link is skipped, the rest of the batch stays.
        assertEquals(3, resolver.bulkInsert(DataProvider.branchBrandsUri, new ContentValues[] {
                row("branch_id", 11, "brand_id", 1), row("branch_id", 11, "brand_id", 1), row("branch_id", 11, "brand_id", 2)}));
        assertEquals("1 2 ", column(DataProvider.branchBrandsUri, "brand_id"));

        // Item URIs name the server id for query, update and delete; a shopping list item, which has
        // none, its local _id for update.
        resolver.bulkInsert(DataProvider.offersUri, new ContentValues[] {row("server_id", 201, "name", "Apples"),
                row("server_id", 202, "name", "Pears")});
        assertEquals("Pears", column(Uri.withAppendedPath(DataProvider.offersUri, "202"), "name"));
        assertEquals(1, resolver.update(Uri.withAppendedPath(DataProvider.offersUri, "202"),
                row("server_id", 202, "name", "Nashi"), null, null));
        assertEquals("Apples Nashi ", column(DataProvider.offersUri, "name"));
        assertEquals(1, resolver.delete(Uri.withAppendedPath(DataProvider.offersUri, "201"), null, null));
        assertEquals("Nashi", column(DataProvider.offersUri, "name"));
        resolver.insert(DataProvider.shoppingListUri, row("server_id", 99, "name", "Milk"));
        String id = column(DataProvider.shoppingListUri, "_id").trim();
        assertEquals(1, resolver.update(Uri.withAppendedPath(DataProvider.shoppingListUri, id),
                row("server_id", 99, "name", "Bread"), null, null));
        assertEquals("Bread", column(DataProvider.shoppingListUri, "name"));
    }

    private static ContentValues row(String key1, long value1, String key2, Object value2) {
        ContentValues values = new ContentValues();
        values.put(key1, value1);
        values.put(key2, value2.toString());
        return values;
    }

    /** The column's values of all rows the URI gives, e.g. "1 2 ", or a single value alone. */
    private String column(Uri uri, String name) {
        Cursor c = resolver.query(uri, null, null, null, null);
        String values = "";
        while (c.moveToNext()) {
            values += c.getString(c.getColumnIndex(name)) + (c.getCount() > 1 ? " " : "");
        }
        c.close();
        return values;
    }
}
