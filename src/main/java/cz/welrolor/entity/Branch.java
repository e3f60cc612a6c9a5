/*
 * Maps one branch between OrmLite, cursors and ContentValues. OrmLite fills the annotated fields,
 * the cursor constructor reads a full row by column name, and getContentValues writes a row after
 * deriving the two search columns. getHours lays the 28 hour fields out in DAYS order, so that
 * isOpen and getContentValues can index them as day times four; the static isOpen(Cursor) reads
 * the same columns by name instead. Both isOpen methods compare the current local minute with the
 * day's two ranges.
 */
package cz.welrolor.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import cz.welrolor.dao.BranchDao;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * A branch with its address, position and opening hours, persisted through BranchDao in the
 * "branches" table. Hours are minutes after midnight, -1 where unused: each day has a range
 * From1-To1 and an optional second range From2-To2, and a closed day has -1 in all four. The
 * hour columns are named like their fields.
 */
@DatabaseTable(tableName = Branch.TABLE_NAME, daoClass = BranchDao.class)
public class Branch extends AbstractEntity {

    public static final String TABLE_NAME = "branches";
    public static final String NAME_COLUMN_NAME = "name";
    public static final String ADDRESS_COLUMN_NAME = "address";
    public static final String STREET_COLUMN_NAME = "street";
    public static final String CITY_COLUMN_NAME = "city";
    public static final String ZIP_COLUMN_NAME = "zip";
    public static final String LATITUDE_COLUMN_NAME = "latitude";
    public static final String LONGITUDE_COLUMN_NAME = "longitude";
    public static final String PHONE_COLUMN_NAME = "phone";
    public static final String OPEN_NOTE_COLUMN_NAME = "open_note";
    /**
     * Filled by toSearchForm, the same normalization QueryEscaper.escapeForLike applies to typed
     * text, minus its removal of % and _.
     */
    public static final String CITY_SEARCH_COLUMN_NAME = "citySearch";
    public static final String STREET_SEARCH_COLUMN_NAME = "streetSearch";
    public static final String DELETED_COLUMN_NAME = "deleted";

    /**
     * Column prefixes of the days, indexed by Calendar.DAY_OF_WEEK - Calendar.SUNDAY.
     */
    private static final String[] DAYS = {"su", "mo", "tu", "we", "th", "fr", "sa"};

    @DatabaseField(columnName = NAME_COLUMN_NAME)
    private String name;
    @DatabaseField(columnName = ADDRESS_COLUMN_NAME)
    private String address;
    @DatabaseField(columnName = STREET_COLUMN_NAME)
    private String street;
    @DatabaseField(columnName = CITY_COLUMN_NAME)
    private String city;
    @DatabaseField(columnName = ZIP_COLUMN_NAME)
    private String zip;
    @DatabaseField(columnName = LATITUDE_COLUMN_NAME)
    private double latitude;
    @DatabaseField(columnName = LONGITUDE_COLUMN_NAME)
    private double longitude;
    @DatabaseField(columnName = PHONE_COLUMN_NAME)
    private String phone;
    @DatabaseField(columnName = OPEN_NOTE_COLUMN_NAME)
    private String openNote;

    /**
     * With no columnName given, OrmLite names each column after its field, and the names built
     * elsewhere rely on this: DAYS[1] + "From1" is "moFrom1".
     */
    @DatabaseField private int moFrom1;
    @DatabaseField private int moTo1;
    @DatabaseField private int moFrom2;
    @DatabaseField private int moTo2;
    @DatabaseField private int tuFrom1;
    @DatabaseField private int tuTo1;
    @DatabaseField private int tuFrom2;
    @DatabaseField private int tuTo2;
    @DatabaseField private int weFrom1;
    @DatabaseField private int weTo1;
    @DatabaseField private int weFrom2;
    @DatabaseField private int weTo2;
    @DatabaseField private int thFrom1;
    @DatabaseField private int thTo1;
    @DatabaseField private int thFrom2;
    @DatabaseField private int thTo2;
    @DatabaseField private int frFrom1;
    @DatabaseField private int frTo1;
    @DatabaseField private int frFrom2;
    @DatabaseField private int frTo2;
    @DatabaseField private int saFrom1;
    @DatabaseField private int saTo1;
    @DatabaseField private int saFrom2;
    @DatabaseField private int saTo2;
    @DatabaseField private int suFrom1;
    @DatabaseField private int suTo1;
    @DatabaseField private int suFrom2;
    @DatabaseField private int suTo2;

    /**
     * Not sent by the server: getContentValues derives them from city and street.
     */
    @DatabaseField(columnName = CITY_SEARCH_COLUMN_NAME)
    private String citySearch;
    /**
     * Holds toSearchForm(street), refreshed by each getContentValues call.
     */
    @DatabaseField(columnName = STREET_SEARCH_COLUMN_NAME)
    private String streetSearch;

    /**
     * Read by isDeleted; neither getContentValues nor the cursor constructor touches it.
     */
    @DatabaseField(columnName = DELETED_COLUMN_NAME)
    private boolean deleted;

    /**
     * Server ids of the brands sold here, from the server only (stored in branch_brand).
     */
    private ArrayList<Long> brands;

    /**
     * The brand rows, filled in by the loader.
     */
    private ArrayList<Brand> filledBrands;

    /**
     * OrmLite builds entities through this no-argument constructor.
     */
    public Branch() {
    }

    /**
     * Reads by column name, so the cursor must hold all columns of the table.
     */
    public Branch(Cursor cursor) {
        // Address, street, the search fields and deleted are not read, so a Branch built here
        // leaves them null or false.
        internalId = cursor.getLong(cursor.getColumnIndex(INTERNAL_ID_COLUMN_NAME));
        id = cursor.getLong(cursor.getColumnIndex(ID_COLUMN_NAME));
        name = cursor.getString(cursor.getColumnIndex(NAME_COLUMN_NAME));
        city = cursor.getString(cursor.getColumnIndex(CITY_COLUMN_NAME));
        zip = cursor.getString(cursor.getColumnIndex(ZIP_COLUMN_NAME));
        latitude = cursor.getDouble(cursor.getColumnIndex(LATITUDE_COLUMN_NAME));
        longitude = cursor.getDouble(cursor.getColumnIndex(LONGITUDE_COLUMN_NAME));
        phone = cursor.getString(cursor.getColumnIndex(PHONE_COLUMN_NAME));
        openNote = cursor.getString(cursor.getColumnIndex(OPEN_NOTE_COLUMN_NAME));
        moFrom1 = read(cursor, "moFrom1");
        moTo1 = read(cursor, "moTo1");
        moFrom2 = read(cursor, "moFrom2");
        moTo2 = read(cursor, "moTo2");
        tuFrom1 = read(cursor, "tuFrom1");
        tuTo1 = read(cursor, "tuTo1");
        tuFrom2 = read(cursor, "tuFrom2");
        tuTo2 = read(cursor, "tuTo2");
        weFrom1 = read(cursor, "weFrom1");
        weTo1 = read(cursor, "weTo1");
        weFrom2 = read(cursor, "weFrom2");
        weTo2 = read(cursor, "weTo2");
        thFrom1 = read(cursor, "thFrom1");
        thTo1 = read(cursor, "thTo1");
        thFrom2 = read(cursor, "thFrom2");
        thTo2 = read(cursor, "thTo2");
        frFrom1 = read(cursor, "frFrom1");
        frTo1 = read(cursor, "frTo1");
        frFrom2 = read(cursor, "frFrom2");
        frTo2 = read(cursor, "frTo2");
        saFrom1 = read(cursor, "saFrom1");
        saTo1 = read(cursor, "saTo1");
        saFrom2 = read(cursor, "saFrom2");
        saTo2 = read(cursor, "saTo2");
        suFrom1 = read(cursor, "suFrom1");
        suTo1 = read(cursor, "suTo1");
        suFrom2 = read(cursor, "suFrom2");
        suTo2 = read(cursor, "suTo2");
    }

    /**
     * A column missing from the cursor gives index -1, which is not a valid column for getInt;
     * hence the full-row requirement.
     */
    private static int read(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndex(column));
    }

    /**
     * The hours of every day in the order of DAYS, four a day: From1, To1, From2, To2.
     */
    private int[] getHours() {
        // Sunday comes first to match DAYS and DAY_OF_WEEK - SUNDAY, unlike the Monday-first field
        // order. On Wednesday (DAY_OF_WEEK 4) the index is (4 - 1) * 4 = 12, which is weFrom1.
        return new int[]{
                suFrom1, suTo1, suFrom2, suTo2,
                moFrom1, moTo1, moFrom2, moTo2,
                tuFrom1, tuTo1, tuFrom2, tuTo2,
                weFrom1, weTo1, weFrom2, weTo2,
                thFrom1, thTo1, thFrom2, thTo2,
                frFrom1, frTo1, frFrom2, frTo2,
                saFrom1, saTo1, saFrom2, saTo2};
    }

    /**
     * Open now, by today's hours.
     */
    public boolean isOpen() {
        // Uses the default time zone, so the hours are read as device-local time.
        Calendar now = Calendar.getInstance();
        int[] hours = getHours();
        // Sunday is 1, so Sunday starts at 0 and Saturday (7) at 24, the last four of the 28
        // values.
        int i = (now.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY) * 4;
        return isOpen(now, hours[i], hours[i + 1], hours[i + 2], hours[i + 3]);
    }

    /**
     * Open now, by today's hours in the cursor's current row (the columns of BranchDao's select).
     */
    public static boolean isOpen(Cursor cursor) {
        Calendar now = Calendar.getInstance();
        // Unlike isOpen(), this works on a cursor row without building a Branch. Saturday gives 7
        // - 1 = 6 and "sa", so the columns read are "saFrom1" through "saTo2".
        String day = DAYS[now.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY];
        return isOpen(now, read(cursor, day + "From1"), read(cursor, day + "To1"),
                read(cursor, day + "From2"), read(cursor, day + "To2"));
    }

    /**
     * Shared by both public isOpen methods, which differ only in where the four values come from.
     */
    private static boolean isOpen(Calendar now, int from1, int to1, int from2, int to2) {
        // 14:35 gives 14 * 60 + 35 = 875; seconds are ignored.
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // Either range is enough; a closed day, with -1 in all four values, gives false.
        return isInRange(minutes, from1, to1) || isInRange(minutes, from2, to2);
    }

    private static boolean isInRange(int minutes, int from, int to) {
        // Half-open: with 480 to 1020 (8:00 to 17:00), minute 480 is open and minute 1020 is
        // closed. A -1 in either bound switches the range off, and a range whose from is not below
        // its to contains no minute.
        return from != -1 && to != -1 && from <= minutes && minutes < to;
    }

    /**
     * The form the branch search compares: lower case, without diacritics.
     */
    private static String toSearchForm(String text) {
        // NFD splits each accented letter into a base letter plus a combining mark, and the regex
        // removes the marks: "Černá" becomes "Cerna", then "cerna". Locale.ENGLISH keeps the
        // lower-casing free of locale rules such as the Turkish dotless i.
        String plain = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
        return plain.toLowerCase(Locale.ENGLISH);
    }

    /**
     * Also derives citySearch and streetSearch. The local "_id" and the deleted flag are not
     * included.
     */
    public ContentValues getContentValues() {
        // Assigns the search fields on the object itself before copying them; city and street must
        // be non-null here, since Normalizer.normalize throws on null.
        citySearch = toSearchForm(city);
        streetSearch = toSearchForm(street);
        ContentValues contentValues = new ContentValues();
        contentValues.put(ID_COLUMN_NAME, id);
        contentValues.put(NAME_COLUMN_NAME, name);
        contentValues.put(ADDRESS_COLUMN_NAME, address);
        contentValues.put(STREET_COLUMN_NAME, street);
        contentValues.put(CITY_COLUMN_NAME, city);
        contentValues.put(ZIP_COLUMN_NAME, zip);
        contentValues.put(LATITUDE_COLUMN_NAME, latitude);
        contentValues.put(LONGITUDE_COLUMN_NAME, longitude);
        contentValues.put(PHONE_COLUMN_NAME, phone);
        contentValues.put(OPEN_NOTE_COLUMN_NAME, openNote);
        contentValues.put(CITY_SEARCH_COLUMN_NAME, citySearch);
        contentValues.put(STREET_SEARCH_COLUMN_NAME, streetSearch);
        // Each day writes four columns named by its prefix plus a suffix: d = 5 is "fr", written
        // from hours[20] to hours[23].
        int[] hours = getHours();
        for (int d = 0; d < DAYS.length; d++) {
            contentValues.put(DAYS[d] + "From1", hours[d * 4]);
            contentValues.put(DAYS[d] + "To1", hours[d * 4 + 1]);
            contentValues.put(DAYS[d] + "From2", hours[d * 4 + 2]);
            contentValues.put(DAYS[d] + "To2", hours[d * 4 + 3]);
        }
        // Twelve named values plus 28 hour columns, 40 in all.
        return contentValues;
    }

    public boolean isDeleted() {
        return deleted;
    }

    /**
     * No code here assigns brands, so a Branch from either constructor returns null.
     */
    public ArrayList<Long> getBrands() {
        return brands;
    }

    /**
     * Null until setFilledBrands is called.
     */
    public ArrayList<Brand> getFilledBrands() {
        return filledBrands;
    }

    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public void setFilledBrands(ArrayList<Brand> filledBrands) {
        this.filledBrands = filledBrands;
    }

    public String getName() {
        return name;
    }

    public String getCity() {
        return city;
    }

    public String getZip() {
        return zip;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getPhone() {
        return phone;
    }

    public String getOpeningHoursNote() {
        return openNote;
    }

    /**
     * Each getter returns raw minutes after midnight, or -1: 510 is 8:30.
     */
    public int getMoFrom1() { return moFrom1; }
    public int getMoTo1() { return moTo1; }
    public int getMoFrom2() { return moFrom2; }
    public int getMoTo2() { return moTo2; }
    public int getTuFrom1() { return tuFrom1; }
    public int getTuTo1() { return tuTo1; }
    public int getTuFrom2() { return tuFrom2; }
    public int getTuTo2() { return tuTo2; }
    public int getWeFrom1() { return weFrom1; }
    public int getWeTo1() { return weTo1; }
    public int getWeFrom2() { return weFrom2; }
    public int getWeTo2() { return weTo2; }
    public int getThFrom1() { return thFrom1; }
    public int getThTo1() { return thTo1; }
    public int getThFrom2() { return thFrom2; }
    public int getThTo2() { return thTo2; }
    public int getFrFrom1() { return frFrom1; }
    public int getFrTo1() { return frTo1; }
    public int getFrFrom2() { return frFrom2; }
    public int getFrTo2() { return frTo2; }
    public int getSaFrom1() { return saFrom1; }
    public int getSaTo1() { return saTo1; }
    public int getSaFrom2() { return saFrom2; }
    public int getSaTo2() { return saTo2; }
    public int getSuFrom1() { return suFrom1; }
    public int getSuTo1() { return suTo1; }
    public int getSuFrom2() { return suFrom2; }
    public int getSuTo2() { return suTo2; }
}
