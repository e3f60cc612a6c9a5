/*
 * Maps one brand row between ORMLite, Android cursors and ContentValues. The annotated fields
 * define the table's columns, the Cursor constructor rebuilds a brand from a query row, and
 * getContentValues turns it back into insert values. PositionComparator orders brands by their
 * stored position.
 */
package cz.welrolor.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import cz.welrolor.dao.BrandDao;

import java.util.Comparator;

/**
 * A brand sold in branches, persisted through BrandDao in the "brands" table. The icon is the URL
 * of its logo.
 */
@DatabaseTable(tableName = Brand.TABLE_NAME, daoClass = BrandDao.class)
public class Brand extends AbstractEntity {

    public static final String TABLE_NAME = "brands";
    public static final String NAME_COLUMN_NAME = "name";
    public static final String ICON_COLUMN_NAME = "icon";
    public static final String POSITION_COLUMN_NAME = "position";
    public static final String DELETED_COLUMN_NAME = "deleted";

    @DatabaseField(columnName = NAME_COLUMN_NAME)
    private String name;

    @DatabaseField(columnName = ICON_COLUMN_NAME)
    private String icon;

    @DatabaseField(columnName = POSITION_COLUMN_NAME)
    private int position;

    @DatabaseField(columnName = DELETED_COLUMN_NAME)
    private boolean deleted;

    public Brand() {
    }

    /**
     * Reads by column name, so the cursor must include the inherited internal-id and id columns
     * plus name, icon and position. The deleted column is not read, so deleted keeps its default
     * false.
     */
    public Brand(Cursor cursor) {
        internalId = cursor.getLong(cursor.getColumnIndex(INTERNAL_ID_COLUMN_NAME));
        id = cursor.getLong(cursor.getColumnIndex(ID_COLUMN_NAME));
        name = cursor.getString(cursor.getColumnIndex(NAME_COLUMN_NAME));
        icon = cursor.getString(cursor.getColumnIndex(ICON_COLUMN_NAME));
        position = cursor.getInt(cursor.getColumnIndex(POSITION_COLUMN_NAME));
    }

    public String getIcon() {
        return icon;
    }

    public boolean isDeleted() {
        return deleted;
    }

    /**
     * The local "_id" and the deleted flag are not included.
     */
    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(ID_COLUMN_NAME, id);
        contentValues.put(NAME_COLUMN_NAME, name);
        contentValues.put(ICON_COLUMN_NAME, icon);
        contentValues.put(POSITION_COLUMN_NAME, position);
        return contentValues;
    }

    /**
     * Orders brands by ascending position.
     */
    public static class PositionComparator implements Comparator<Brand> {

        @Override
        public int compare(Brand lhs, Brand rhs) {
            // Compares instead of subtracting, so positions at the int extremes cannot overflow.
            // For example, positions 3 and 7 give -1, 7 and 3 give 1, and two brands at 5 give 0.
            return lhs.position < rhs.position ? -1 : (lhs.position == rhs.position ? 0 : 1);
        }
    }
}
