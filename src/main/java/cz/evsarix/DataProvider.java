/*
 * Exposes the app's SQLite tables to content resolvers under the authority cz.eman.ross. Each
 * operation runs the request URI through one shared UriMatcher to get a code, then picks a table
 * from that code. A bare path such as "news" addresses the whole table. A path ending in a number,
 * such as "news/5", addresses one row by its server_id, except in update, where shopping list
 * items use _id. Every method works through the DatabaseHelper created in onCreate. Writes notify
 * the content resolver of the URI, and query registers that URI on its cursor so that observers
 * reload after a write.
 */
package cz.evsarix;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import cz.database.DatabaseHelper;
import cz.welrolor.dao.NewsDao;
import cz.welrolor.entity.News;

import java.sql.SQLException;

/**
 * ContentProvider for the application database
 */
public class DataProvider extends ContentProvider {

    /**
     * Public URIs for clients; each path matches a collection entry in the matcher below. Several
     * paths differ from their table names: shoppingList writes to ShopItems, leaflets to Leaflet,
     * and branchBrands to branch_brand.
     */
    public static final Uri branchesUri = Uri.parse("content://cz.eman.ross/branches");
    public static final Uri newsUri = Uri.parse("content://cz.eman.ross/news");
    public static final Uri leafletsUri = Uri.parse("content://cz.eman.ross/leaflets");
    public static final Uri offersUri = Uri.parse("content://cz.eman.ross/offers");
    public static final Uri productsUri = Uri.parse("content://cz.eman.ross/products");
    public static final Uri shoppingListUri = Uri.parse("content://cz.eman.ross/shoppingList");
    public static final Uri brandsUri = Uri.parse("content://cz.eman.ross/brands");
    public static final Uri branchBrandsUri = Uri.parse("content://cz.eman.ross/branchBrands");
    public static final Uri babyProgramUri = Uri.parse("content://cz.eman.ross/babyprogram");

    /**
     * Database helper
     */
    private DatabaseHelper databaseHelper;

    /**
     * UriMatcher maps values to table
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /*
     * UriMatcher initialize
     * */
    static {
        // Each path gets a collection code, and most also get a "path/#" item code, where #
        // matches only a numeric segment. The codes do not follow path order: leaflets are 16/17
        // and brands 11/13, and branchBrands (12) has no item form. Every switch below depends on
        // these numbers.
        uriMatcher.addURI("cz.eman.ross", "branches", 1);
        uriMatcher.addURI("cz.eman.ross", "branches/#", 2);
        uriMatcher.addURI("cz.eman.ross", "leaflets", 16);
        uriMatcher.addURI("cz.eman.ross", "leaflets/#", 17);
        uriMatcher.addURI("cz.eman.ross", "news", 3);
        uriMatcher.addURI("cz.eman.ross", "news/#", 4);
        uriMatcher.addURI("cz.eman.ross", "offers", 5);
        uriMatcher.addURI("cz.eman.ross", "offers/#", 6);

        uriMatcher.addURI("cz.eman.ross", "products", 7);
        uriMatcher.addURI("cz.eman.ross", "products/#", 8);
        uriMatcher.addURI("cz.eman.ross", "shoppingList", 9);
        uriMatcher.addURI("cz.eman.ross", "shoppingList/#", 10);

        uriMatcher.addURI("cz.eman.ross", "brands", 11);
        uriMatcher.addURI("cz.eman.ross", "brands/#", 13);
        uriMatcher.addURI("cz.eman.ross", "branchBrands", 12);
        uriMatcher.addURI("cz.eman.ross", "babyprogram", 14);
        uriMatcher.addURI("cz.eman.ross", "babyprogram/#", 15);

    }

    /*
    * BulkInsert is useful in case 
    * "multiple object needs to be inserted together"
    * it rollbacks the insertion if any error occurs
    */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] contentValues) {
        String tableName = null;
        // Only branch_brand rows are inserted as they come; every other table is upserted by
        // server_id.
        boolean useServerId = true;

        // Item codes are mapped here too, so an item URI behaves like its collection. Shopping
        // list codes 9/10 and brand item code 13 have no case here.
        switch (uriMatcher.match(uri)) {
            case 1:
            case 2:
                tableName = "branches";
                break;
            case 16:
            case 17:
                tableName = "Leaflet";
                break;
            case 3:
            case 4:
                tableName = "news";
                break;
            case 5:
            case 6:
                tableName = "offers";
                break;
            case 7:
            case 8:
                tableName = "products";
                break;
            case 11:
                tableName = "brands";
                break;
            case 12:
                tableName = "branch_brand";
                useServerId = false;
                break;
            case 14:
            case 15:
                tableName = "baby_program";
        }

        //open database
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // The whole batch runs in one transaction, so it either commits together or rolls back
        // together in endTransaction.
        db.beginTransaction();
        long row;
        Cursor cur = null;

        try {
            // insert the contentValues
            for (ContentValues cv : contentValues) {
                if (useServerId) {
                    // Looks up a row with the incoming server_id. For example, if server_id "7"
                    // already exists, that row is overwritten with cv. Otherwise a new row is
                    // inserted.
                    cur = db.query(tableName, new String[]{"server_id"}, "server_id = ?",
                            new String[]{cv.getAsString("server_id")}, null, null, null);
                    if (cur.moveToFirst() && cur.getCount() > 0) {
                        //if exist then update
                        db.update(tableName, cv, "server_id = ?", new String[]{cv.getAsString("server_id")});
                    } else {
                        row = db.insertOrThrow(tableName, null, cv);
                        if (row == -1) {
                            throw new SQLException("Failed to insert row into " + uri);
                        }
                    }
                    // Closed on each pass so every iteration's lookup cursor is released before
                    // the next query replaces cur.
                    cur.close();
                } else {
                    try {
                        // insertOrThrow raises SQLiteConstraintException for a duplicate or
                        // constraint violation. The catch below drops that single row and the loop
                        // continues inside the same transaction.
                        row = db.insertOrThrow(tableName, null, cv);
                        if (row == -1) {
                            throw new SQLException("Failed to insert row into " + uri);
                        }

                    } catch (SQLiteConstraintException e) {
                        // rows violating a constraint are skipped
                    }
                }

            }
            // Marks the transaction for commit. If an exception is thrown before this line,
            // endTransaction rolls the batch back.
            db.setTransactionSuccessful();

            //notify change
            getContext().getContentResolver().notifyChange(
                    uri, null);

            // Counts every input entry, including branch_brand rows skipped for a constraint. An
            // empty array commits nothing, still sends the notification, and returns 0.
            return contentValues.length;
        } catch (Exception e) {
            // Any failure returns 0 and sends no change notification, and nothing from the batch
            // stays in the database. A lookup cursor left open by the failure is closed here.
            if (cur != null) {
                cur.close();
            }
            return 0;
        } finally {
            // Runs after either return. It commits only when setTransactionSuccessful was reached.
            db.endTransaction();
        }
    }

    /*
    * Basic implementation of delete method, rows addressed by id are
    * matched on their server id
    * */
    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {

        //get table
        String tableName = null;
        // Stays null for collection URIs, in which case the caller's where clause is used.
        String id = null;

        // Unlike insert and update, this switch keeps separate cases for collection and item
        // codes, because only item codes read the id from the last path segment.
        switch (uriMatcher.match(uri)) {
            case 1:
                tableName = "branches";
                break;
            case 16:
                tableName = "Leaflet";
                break;
            case 17:
                tableName = "Leaflet";
                id = uri.getLastPathSegment();
                break;
            case 2:
                tableName = "branches";
                id = uri.getLastPathSegment();
                break;
            case 3:
                tableName = "news";
                break;
            case 4:
                tableName = "news";
                id = uri.getLastPathSegment();
                break;
            case 5:
                tableName = "offers";
                break;
            case 6:
                tableName = "offers";
                id = uri.getLastPathSegment();
                break;
            case 7:
                tableName = "products";
                break;
            case 8:
                tableName = "products";
                id = uri.getLastPathSegment();
                break;
            case 9:
                tableName = "ShopItems";
                break;
            case 10:
                tableName = "ShopItems";
                id = uri.getLastPathSegment();
                break;
            case 11:
                tableName = "brands";
                break;
            case 12:
                tableName = "branch_brand";
                break;
            case 13:
                tableName = "brands";
                id = uri.getLastPathSegment();
                break;
            case 14:
                tableName = "baby_program";
                break;
            case 15:
                tableName = "baby_program";
                id = uri.getLastPathSegment();
                break;
        }

        SQLiteDatabase db = databaseHelper.getWritableDatabase();

        int affectedRows = 0;

        // For item URIs the caller's where and whereArgs are ignored. For example, "news/12"
        // deletes rows whose server_id is "12".
        if (id != null) {
            // Rows addressed by id are matched on server_id here, as in query and update.
            affectedRows = db.delete(tableName, "server_id = ?", new String[]{id});
        } else {
            // With a null where, SQLiteDatabase.delete removes every row of the table.
            affectedRows = db.delete(tableName, where, whereArgs);
        }

        // notify all listeners of changes and return the number of deleted rows
        getContext().getContentResolver().notifyChange(uri, null);

        return affectedRows;
    }

    @Override
    public String getType(Uri uri) {
        // Returns no MIME type for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String tableName = null;

        // Collection and item codes map to the same table, so an item URI inserts into its table
        // without using the id.
        switch (uriMatcher.match(uri)) {
            case 1:
            case 2:
                tableName = "branches";
                break;
            case 16:
            case 17:
                tableName = "Leaflet";
                break;
            case 3:
            case 4:
                tableName = "news";
                break;
            case 5:
            case 6:
                tableName = "offers";
                break;
            case 7:
            case 8:
                tableName = "products";
                break;
            case 9:
            case 10:
                tableName = "ShopItems";
                break;
            case 11:
            case 13:
                tableName = "brands";
                break;
            case 14:
            case 15:
                tableName = "baby_program";
        }

        // Codes without a case here, such as 12 for branchBrands or NO_MATCH, leave tableName
        // null. In that case nothing is written, no notification is sent, and the URI still comes
        // back.
        if (tableName != null) {
            // Plain insert reports failure by returning -1 rather than throwing. That result is
            // discarded, so the caller cannot tell the outcome from the return value.
            databaseHelper.getWritableDatabase().insert(tableName, null, values);

            //notify change
            getContext().getContentResolver().notifyChange(
                    uri, null);
        }

        // Returns the request URI itself, not a URI for the new row.
        return uri;
    }

    @Override
    public boolean onCreate() {
        // The helper is shared by every operation. Database opening is left to the later
        // getReadableDatabase and getWritableDatabase calls.
        databaseHelper = new DatabaseHelper(getContext());
        return true;
    }

    /**
     * Query db and return Cursor to it
     *
     * @param where : for branches, all rows are returned when it is null, a single selection argument
     *              queries the table directly, otherwise the filtered branches are returned
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String where,
                        String[] selectionArgs, String sortOrder) {
        Cursor c = null;
        try {
            // Item codes ignore projection, where and sortOrder and return all columns of the row
            // whose server_id equals the last path segment. Codes without a case (10, 13,
            // NO_MATCH) leave c null.
            switch (uriMatcher.match(uri)) {
                case 1:
                    // The branch collection chooses between three paths. A null where goes to the
                    // DAO's getAll. A where with exactly one argument becomes a direct table
                    // query. Any other where, including one with no arguments, goes to the DAO
                    // filter.
                    if (where == null) {
                        c = this.databaseHelper.getBranchDao().getAll(this.databaseHelper.getReadableDatabase(), selectionArgs);
                    } else if (selectionArgs != null && selectionArgs.length == 1) {
                        c = this.databaseHelper.getReadableDatabase().query("branches", projection, where, selectionArgs, null, null, sortOrder);
                    } else {
                        c = this.databaseHelper.getBranchDao().getFilteredBranches(this.databaseHelper.getReadableDatabase(), where, selectionArgs);
                    }
                    break;
                case 2:
                    c = this.databaseHelper.getReadableDatabase().query("branches", null, "server_id=?",
                            new String[]{uri.getLastPathSegment()}, null, null, null);
                    break;
                case 3:
                    // the news dao is created lazily
                    if (this.databaseHelper.newsDao == null) {
                        // Kept in the helper's field, so later news queries reuse the same DAO.
                        // The next line casts it to NewsDao.
                        this.databaseHelper.newsDao = this.databaseHelper.getDao(News.class);
                    }
                    // The news collection ignores projection, where and sortOrder and returns
                    // whatever the DAO's getAll produces.
                    c = ((NewsDao) this.databaseHelper.newsDao).getAll(this.databaseHelper.getReadableDatabase());
                    break;
                case 4:
                    c = this.databaseHelper.getReadableDatabase().query("news", null, "server_id=?",
                            new String[]{uri.getLastPathSegment()}, null, null, null);
                    break;
                case 5:
                    c = this.databaseHelper.getReadableDatabase().query("offers", projection, where,
                            selectionArgs, null, null, sortOrder);
                    break;
                case 6:
                    c = this.databaseHelper.getReadableDatabase().query("offers", null, "server_id=?",
                            new String[]{uri.getLastPathSegment()}, null, null, null);
                    break;
                case 7:
                    c = this.databaseHelper.getReadableDatabase().query("products", projection, where,
                            selectionArgs, null, null, sortOrder);
                    break;
                case 8:
                    c = this.databaseHelper.getReadableDatabase().query("products", null, "server_id=?",
                            new String[]{uri.getLastPathSegment()}, null, null, null);
                    break;
                case 9:
                    c = this.databaseHelper.getReadableDatabase().query("ShopItems", projection, where,
                            selectionArgs, null, null, sortOrder);
                    break;
                case 11:
                    c = this.databaseHelper.getReadableDatabase().query("brands", projection, where,
                            selectionArgs, null, null, sortOrder);
                    break;
                case 12:
                    c = this.databaseHelper.getReadableDatabase().query("branch_brand", projection,
                            where, selectionArgs, null, null, sortOrder);
                    break;
                case 14:
                    c = this.databaseHelper.getReadableDatabase().query("baby_program", projection,
                            where, selectionArgs, null, null, sortOrder);
                    break;
                case 15:
                    c = this.databaseHelper.getReadableDatabase().query("baby_program", null,
                            "server_id=?", new String[]{uri.getLastPathSegment()}, null, null, null);
                    break;
                case 16:
                    // Leaflets are always ordered by endDate, and the caller's sortOrder is
                    // ignored.
                    c = this.databaseHelper.getReadableDatabase().query("Leaflet", projection,
                            where, selectionArgs, null, null, "endDate");
                    break;
                case 17:
                    c = this.databaseHelper.getReadableDatabase().query("Leaflet", null,
                            "server_id=?", new String[]{uri.getLastPathSegment()}, null, null, null);
                    break;
            }
        } catch (SQLException ex) {
            // Only java.sql.SQLException is caught here and turned into a null cursor.
            // android.database.SQLException, which the SQLite calls throw, is a different
            // unchecked type and is not caught.
            c = null;
        }

        // A null cursor, from an unmatched URI or a caught exception, goes back to the caller
        // without a notification URI.
        if (c != null) {
            //Set notification uri for Loaders
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return c;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection,
                                   String[] selectionArgs) {
        String tableName = null;
        String id = null;
        // The id is matched against server_id, as in delete and query. Shopping list items have no
        // server id; their item URI names the local _id.
        String idColumn = "server_id";

        int affectedRows = 0;
        // Item cases set the id and then fall through into their collection case to get the table.
        // For example, "branches/42" matches code 2, id becomes "42", control falls into case 1,
        // and the update runs on branches where server_id = "42".
        switch (uriMatcher.match(uri)) {
            case 2:
                id = uri.getLastPathSegment();
            case 1:
                tableName = "branches";
                break;
            case 4:
                id = uri.getLastPathSegment();
            case 3:
                tableName = "news";
                break;
            case 6:
                id = uri.getLastPathSegment();
            case 5:
                tableName = "offers";
                break;
            case 8:
                id = uri.getLastPathSegment();
            case 7:
                tableName = "products";
                break;
            case 10:
                // Only the shopping list item switches the id column. Its delete still matches on
                // server_id.
                idColumn = "_id";
                id = uri.getLastPathSegment();
            case 9:
                tableName = "ShopItems";
                break;
            case 13:
                id = uri.getLastPathSegment();
            case 11:
                tableName = "brands";
                break;
            case 15:
                id = uri.getLastPathSegment();
            case 14:
                tableName = "baby_program";
                break;
            case 17:
                id = uri.getLastPathSegment();
            case 16:
                tableName = "Leaflet";
        }

        // branchBrands (12) and unmatched URIs have no case, so nothing is updated, no
        // notification is sent, and 0 is returned.
        if (tableName != null) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();

            if (id != null) {
                // For item URIs the caller's selection and selectionArgs are ignored.
                affectedRows = db.update(tableName, values, idColumn + " = ?", new String[]{id});
            } else {
                affectedRows = db.update(tableName, values, selection, selectionArgs);
            }

            // The notification is sent even when no row changed.
            getContext().getContentResolver().notifyChange(
                    uri, null);
        }
        return affectedRows;
    }
}
