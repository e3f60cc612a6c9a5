package cz.welrolor.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import cz.welrolor.entity.AbstractEntity;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Base of all DAO. Add transactions support.
 *
 * @param <I> Entity Class
 */
public class BaseDao<I extends AbstractEntity> extends BaseDaoImpl<I, Long> {

    protected static final String TAG = "db";

    public BaseDao(Class<I> dataClass) throws SQLException {
        super(dataClass);
    }

    public BaseDao(ConnectionSource connectionSource, Class<I> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public BaseDao(ConnectionSource connectionSource, DatabaseTableConfig<I> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    /**
     * Creates or updates every entity in one transaction, so an entity already stored is updated
     * rather than duplicated, and an SQLException from any of them rolls back the whole list and
     * is rethrown wrapped in a RuntimeException.
     */
    public void create(final List<I> entityList) {
        try {
            TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {

                @Override
                public Void call() throws SQLException {
                    for (I entity : entityList) {
                        createOrUpdate(entity);
                    }
                    return null;
                }
            });
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * Updates every entity in one transaction, so an SQLException from any of them rolls back the
     * whole list and is rethrown wrapped in a RuntimeException.
     */
    public void update(final List<I> entityList) {
        try {
            TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {

                @Override
                public Void call() throws SQLException {
                    for (I entity : entityList) {
                        // The argument has type I, so this calls the inherited single-entity
                        // update, not this list overload.
                        update(entity);
                    }
                    return null;
                }
            });
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * rawQuery gets no selection arguments, so the builder's SQL must not depend on bound
     * parameters.
     */
    protected Cursor getCursor(SQLiteDatabase db, QueryBuilder<I, Long> queryBuilder) throws SQLException {
        String sql = queryBuilder.prepareStatementString();

        return db.rawQuery(sql, null);
    }
}
