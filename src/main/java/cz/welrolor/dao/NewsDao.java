/*
 * Adds to the shared DAO a query that returns every News row as a raw Cursor, newest first. getAll
 * builds the query with getAllBuilder and lets BaseDao's getCursor turn it into SQL and run it on
 * the given database.
 */
package cz.welrolor.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import cz.welrolor.entity.News;

import java.sql.SQLException;

/**
 * Data access object for news.
 *
 */
public class NewsDao extends BaseDao<News> {

    public NewsDao(Class<News> dataClass) throws SQLException {
        super(dataClass);
    }

    public NewsDao(ConnectionSource connectionSource, Class<News> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public NewsDao(ConnectionSource connectionSource, DatabaseTableConfig<News> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    public Cursor getAll(SQLiteDatabase db) throws SQLException {
        return getCursor(db, getAllBuilder());
    }

    private QueryBuilder<News, Long> getAllBuilder() {
        QueryBuilder<News, Long> queryBuilder = queryBuilder();
        // false means descending, so the latest published value comes first.
        queryBuilder.orderBy("published", false);
        return queryBuilder;
    }

}
