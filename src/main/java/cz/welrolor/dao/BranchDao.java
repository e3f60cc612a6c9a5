/*
 * Builds raw SQL over the branches table for a full listing and for a city-or-street search. With
 * a location, the select gains a distance column computed from coordinates written into the SQL
 * text, and rows are ordered by it. Without a location, rows sort by citySearch. getAll goes
 * through an ORMLite builder, while getFilteredBranches writes its SQL by hand and binds the
 * search patterns.
 */
package cz.welrolor.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import cz.welrolor.entity.Branch;

import java.sql.SQLException;

/**
 * Data access object for branches.
 *
 */
public class BranchDao extends BaseDao<Branch> {

    private static final String PLAIN_SELECT = "_id, name, address, latitude, longitude, phone, open_note, moFrom1, moFrom2, moTo1, moTo2, tuFrom1, tuFrom2, tuTo1, tuTo2, weFrom1, weFrom2, weTo1, weTo2, thFrom1, thFrom2, thTo1, thTo2, frFrom1, frFrom2, frTo1, frTo2, saFrom1, saFrom2, saTo1, saTo2, suFrom1, suFrom2, suTo1, suTo2, street, city, zip , citySearch, streetSearch";

    // Squared distance approximation; the longitude difference is scaled by a fixed factor
    private static final String DISTANCE_SELECT =
            PLAIN_SELECT.replace("_id,",
                    "_id, (" +
                            "(latitude - #LATITUDE) * (latitude - #LATITUDE) + " +
                            "((longitude - #LONGITUDE) * (longitude - #LONGITUDE))*0.41571828794" +
                            ") AS distance,"
            );

    public BranchDao(Class<Branch> dataClass) throws SQLException {
        super(dataClass);
    }

    public BranchDao(ConnectionSource connectionSource, Class<Branch> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public BranchDao(ConnectionSource connectionSource, DatabaseTableConfig<Branch> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    public Cursor getAll(SQLiteDatabase db, final String[] userLocation) throws SQLException {
        return getCursor(db, getAllBuilder(userLocation));
    }

    private QueryBuilder<Branch, Long> getAllBuilder(final String[] userLocation) {
        QueryBuilder<Branch, Long> queryBuilder = queryBuilder();
        queryBuilder.selectRaw(getSelectClause(userLocation, false));
        if (userLocation == null) {
            queryBuilder.orderByRaw("citySearch asc");
        } else {
            queryBuilder.orderByRaw("distance asc");
        }
        return queryBuilder;
    }

    /**
     * Example: getAll with {"50.1", "14.4"} gets DISTANCE_SELECT with those values in place of the
     * markers, and null gets PLAIN_SELECT. For search, a two-element array holds only the two
     * patterns, so PLAIN_SELECT is used. A four-element array gives the distance form built from
     * its first two entries.
     */
    private String getSelectClause(String[] userLocation, boolean orderNeeded) {
        if (userLocation == null && !orderNeeded || (orderNeeded && (userLocation == null || userLocation.length == 2))) {
            return PLAIN_SELECT;
        } else {
            return DISTANCE_SELECT
                    .replaceAll("#LATITUDE", userLocation[0])
                    .replaceAll("#LONGITUDE", userLocation[1]);
        }
    }

    /**
     * userLocation is null, or the two LIKE patterns for citySearch then streetSearch, or latitude
     * and longitude followed by those two patterns. The distance column and distance order appear
     * only when the array is longer than two.
     */
    public Cursor getFilteredBranches(SQLiteDatabase db, String searchItem, String[] userLocation) {
        String orderClause;
        if (userLocation != null && userLocation.length > 2) {
            orderClause = " order by distance asc";
        } else {
            orderClause = " order by citySearch asc";
        }
        String cityQuery = "select " + getSelectClause(userLocation, true) + " from branches where citySearch like ? " + orderClause;
        String streetQuery = "select " + getSelectClause(userLocation, true) + " from branches where streetSearch like ?" + orderClause;
        String query = " select * from (" + cityQuery + ") as cityResult union all select * from (" + streetQuery + " ) as streetResult ";
        // From Honeycomb on, the union is wrapped in select distinct, so a branch matching both
        // city and street appears once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            query = "select distinct * from (" + query + ")";
        }
        if (userLocation == null) {
            userLocation = new String[]{};
        } else {
            // Only the two patterns are bound, since the coordinates are already written into the
            // SQL text.
            if (userLocation.length != 2) {
                userLocation = copyOfRange(userLocation, 2, 4);
            }
        }
        return db.rawQuery(query, userLocation);
    }

    /**
     * Copies end minus start entries beginning at start; (location, 2, 4) returns entries 2 and 3.
     */
    public String[] copyOfRange(String[] original, int start, int end) {
        String[] result = new String[end - start];
        System.arraycopy(original, start, result, 0, end - start);
        return result;
    }
}
