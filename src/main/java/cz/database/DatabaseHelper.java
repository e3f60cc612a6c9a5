/*
 * Opens the app's SQLite file through OrmLite. onCreate builds one table per class in TABLES,
 * onUpgrade drops them all and then calls onCreate, and getBranchDao returns the DAO that Branch's
 * @DatabaseTable names.
 */
package cz.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import cz.welrolor.dao.BranchDao;
import cz.welrolor.entity.BabyProgram;
import cz.welrolor.entity.Branch;
import cz.welrolor.entity.BranchBrand;
import cz.welrolor.entity.Brand;
import cz.welrolor.entity.Leaflet;
import cz.welrolor.entity.News;
import cz.welrolor.entity.Offer;
import cz.welrolor.entity.Product;
import cz.welrolor.entity.ShopItem;

import java.sql.SQLException;

/**
 * Opens the app database and creates its tables from the entity annotations. An upgrade drops
 * every table and creates them again; the data is downloaded anew.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "shop.db";
    /**
     * Raising this makes the next open run onUpgrade, which empties every listed table.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * The order of creation and dropping; an entity missing from this list gets no table.
     */
    private static final Class<?>[] TABLES = {Branch.class, Brand.class, BranchBrand.class,
            News.class, Leaflet.class, Offer.class, Product.class, ShopItem.class, BabyProgram.class};

    /**
     * Set by DataProvider the first time it lists the news.
     */
    public Dao<News, Long> newsDao;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                // Called on a new database and after onUpgrade's drops, so none of the tables
                // exists yet at this point.
                TableUtils.createTable(connectionSource, table);
            }
        } catch (SQLException e) {
            // The callbacks cannot throw SQLException, so failures surface unchecked from the
            // database open.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> table : TABLES) {
                // The true argument ignores errors, so a table absent from the old schema does not
                // stop the upgrade.
                TableUtils.dropTable(connectionSource, table, true);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        // Runs only after every drop has succeeded.
        onCreate(database, connectionSource);
    }

    public BranchDao getBranchDao() throws SQLException {
        return getDao(Branch.class);
    }
}
