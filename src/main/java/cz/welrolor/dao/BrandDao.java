/*
 * Gives Brand entities the shared DAO with no queries of its own. Each constructor hands its
 * arguments to the matching BaseDao constructor, so batch writes and raw cursors come from
 * BaseDao.
 */
package cz.welrolor.dao;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import cz.welrolor.entity.Brand;

import java.sql.SQLException;

public class BrandDao extends BaseDao<Brand> {

    public BrandDao(Class<Brand> dataClass) throws SQLException {
        super(dataClass);
    }

    public BrandDao(ConnectionSource connectionSource, Class<Brand> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public BrandDao(ConnectionSource connectionSource, DatabaseTableConfig<Brand> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }
}
