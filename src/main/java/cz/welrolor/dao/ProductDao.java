/*
 * Adds to the shared DAO a query that lists every Product row as a raw Cursor, most recently
 * published first. getAll hands the builder from getAllBuilder to BaseDao's getCursor, which
 * prepares its SQL text and runs it on the database the caller passes.
 */
package cz.welrolor.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import cz.welrolor.entity.Product;

import java.sql.SQLException;

/**
 * Data access object for product.
 *
 */
public class ProductDao extends BaseDao<Product> {

    public ProductDao(Class<Product> dataClass) throws SQLException {
        super(dataClass);
    }

    public ProductDao(ConnectionSource connectionSource, Class<Product> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public ProductDao(ConnectionSource connectionSource, DatabaseTableConfig<Product> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    public Cursor getAll(SQLiteDatabase db) throws SQLException {
        return getCursor(db, getAllBuilder());
    }
    
    private QueryBuilder<Product, Long> getAllBuilder() {
        QueryBuilder<Product, Long> queryBuilder = queryBuilder();
        // Ordering is the only clause; false sorts published descending.
        queryBuilder.orderBy("published", false);
        return queryBuilder;
    }
}
