/*
 * Gives Leaflet entities the shared DAO and adds nothing else. The three constructors mirror
 * BaseDao's, so leaflets get its transactional batch create and update and its raw cursor helper.
 */
package cz.welrolor.dao;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import cz.welrolor.entity.Leaflet;

import java.sql.SQLException;

/**
 * Data access object for leaflet.
 *
 */
public class LeafletDao extends BaseDao<Leaflet> {

    public LeafletDao(Class<Leaflet> dataClass) throws SQLException {
        super(dataClass);
    }

    public LeafletDao(ConnectionSource connectionSource, Class<Leaflet> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public LeafletDao(ConnectionSource connectionSource, DatabaseTableConfig<Leaflet> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }
}
