/*
 * Gives shopping-list items the shared DAO unchanged, with no extra queries. Each constructor
 * forwards to BaseDao, which supplies the transactional list create-or-update and list update.
 */
package cz.welrolor.dao;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import cz.welrolor.entity.ShopItem;

import java.sql.SQLException;

public class ShopItemDao extends BaseDao<ShopItem> {

    public ShopItemDao(Class<ShopItem> dataClass) throws SQLException {
        super(dataClass);
    }

    public ShopItemDao(ConnectionSource connectionSource, Class<ShopItem> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public ShopItemDao(ConnectionSource connectionSource, DatabaseTableConfig<ShopItem> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }
}
