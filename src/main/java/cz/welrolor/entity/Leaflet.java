/*
 * Stores a leaflet's start and end times as longs and a button image URL in the Leaflet table,
 * with LeafletDao as its ORMLite DAO. Rows can also be written and read by hand through
 * getContentValues and the Cursor constructor, which move the server id but never the local _id.
 */
package cz.welrolor.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import cz.welrolor.dao.LeafletDao;

@DatabaseTable(tableName = Leaflet.TABLE_NAME, daoClass = LeafletDao.class)
public class Leaflet extends AbstractEntity {
    public static final String TABLE_NAME = "Leaflet";
    public static final String START_DATE = "startDate";
    public static final String END_DATE = "endDate";
    public static final String BUTTON_IMG = "buttonImgURL";

    @DatabaseField(columnName = START_DATE)
    private long startDate;

    @DatabaseField(columnName = END_DATE)
    private long endDate;

    @DatabaseField(columnName = BUTTON_IMG)
    private String buttonImgUrl;

    public long getStartDate() {
        return startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public String getButtonImgURL() {
        return buttonImgUrl;
    }

    /**
     * Returns the server id, the same value as getServerId; News.getLeaflet sets it to the owning
     * news item's server id.
     */
    public long getNewsId() {
        return id;
    }

    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(START_DATE, startDate);
        contentValues.put(END_DATE, endDate);
        contentValues.put(ID_COLUMN_NAME, id);
        contentValues.put(BUTTON_IMG, buttonImgUrl);
        return contentValues;
    }

    public Leaflet() {
    }

    /**
     * Each of these columns must be in the cursor's projection; the local id is not read and stays
     * 0.
     */
    public Leaflet(Cursor cursor) {
        this.id = cursor.getLong(cursor.getColumnIndex(ID_COLUMN_NAME));
        this.buttonImgUrl = cursor.getString(cursor.getColumnIndex(BUTTON_IMG));
        this.startDate = cursor.getLong(cursor.getColumnIndex(START_DATE));
        this.endDate = cursor.getLong(cursor.getColumnIndex(END_DATE));
    }

}
