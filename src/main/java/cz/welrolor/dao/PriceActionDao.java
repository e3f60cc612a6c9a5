/*
 * Adds to the shared DAO a raw-cursor query over Offer rows, split by the longterm flag. getAll
 * passes the filtered, ordered builder to BaseDao's getCursor, which turns it into SQL text and
 * runs it on the given database without bind arguments.
 */
package cz.welrolor.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import cz.welrolor.entity.Offer;

import java.sql.SQLException;

public class PriceActionDao extends BaseDao<Offer> {

    public PriceActionDao(Class<Offer> dataClass) throws SQLException {
        super(dataClass);
    }

    public PriceActionDao(ConnectionSource connectionSource, Class<Offer> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public PriceActionDao(ConnectionSource connectionSource, DatabaseTableConfig<Offer> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    /**
     * Returns only offers whose longterm column equals longterm, ordered by valid_to descending so
     * the latest-ending offer is first.
     */
    public Cursor getAll(SQLiteDatabase db, boolean longterm) throws SQLException {
        return getCursor(db, getAllBuilder(longterm));
    }

    /**
     * A fresh builder is made on each call, so filters and orderings from earlier calls are not
     * carried over. An SQLException from where() reaches getAll's caller unwrapped.
     */
    private QueryBuilder<Offer, Long> getAllBuilder(boolean longterm) throws SQLException {
        QueryBuilder<Offer, Long> queryBuilder = queryBuilder();

        queryBuilder.where().eq("longterm", longterm);
        queryBuilder.orderBy("valid_to", false);
        return queryBuilder;
    }

}
