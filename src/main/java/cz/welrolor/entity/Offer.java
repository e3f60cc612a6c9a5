/*
 * Carries one offer through several forms: ORMLite columns from the annotated fields, JSON through
 * Gson, an Android Cursor row, ContentValues and a Parcel. getContentValues is the only method
 * here that derives duration from validFrom and validTo. The Cursor and Parcel paths copy duration
 * as it was stored or written. The private Parcel constructor must mirror writeToParcel field for
 * field. isBabyProgram lets the ShopEntity interface tell this type apart.
 */
package cz.welrolor.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import cz.contract.ShopEntity;
import cz.welrolor.dao.PriceActionDao;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Offer entity stored in "offers" through PriceActionDao. It has BabyProgram's fields and JSON
 * keys, under the snake_case columns the offer lists read.
 */
@DatabaseTable(tableName = Offer.TABLE_NAME, daoClass = PriceActionDao.class)
public class Offer extends AbstractEntity implements Parcelable, ShopEntity {

    public static final String TABLE_NAME = "offers";
    public static final String NAME_COLUMN_NAME = "name";
    public static final String SUMMARY_COLUMN_NAME = "summary";
    public static final String DESCRIPTION_COLUMN_NAME = "description";
    public static final String STICKER_COLUMN_NAME = "sticker";
    public static final String OLD_PRICE_COLUMN_NAME = "old_price";
    public static final String PRICE_COLUMN_NAME = "price";
    public static final String NOTE_COLUMN_NAME = "note";
    public static final String VALID_FROM_COLUMN_NAME = "valid_from";
    public static final String VALID_TO_COLUMN_NAME = "valid_to";
    public static final String THUMB_COLUMN_NAME = "thumb";
    public static final String LONGTERM_COLUMN_NAME = "longterm";
    public static final String IMG_COLUMN_NAME = "img";
    public static final String STICKY_COLUMN_NAME = "sticky";
    public static final String DURATION_COLUMN_NAME = "duration";
    public static final String PRIVATE_COLUMN_NAME = "private";
    public static final String CATEGORY_COLUMN_NAME = "category";
    public static final String DELETED_COLUMN_NAME = "deleted";
    public static final String UPDATED_AT_COLUMN_NAME = "updatedAt";

    @DatabaseField(columnName = NAME_COLUMN_NAME)
    private String name;

    @DatabaseField(columnName = SUMMARY_COLUMN_NAME)
    private String summary;

    @DatabaseField(columnName = DESCRIPTION_COLUMN_NAME)
    private String description;

    @DatabaseField(columnName = STICKER_COLUMN_NAME)
    private String sticker;

    /**
     * Prices stay as text; nothing in this class parses them as numbers.
     */
    @DatabaseField(columnName = OLD_PRICE_COLUMN_NAME)
    private String oldPrice;

    @DatabaseField(columnName = PRICE_COLUMN_NAME)
    private String price;

    @DatabaseField(columnName = NOTE_COLUMN_NAME)
    private String note;

    /**
     * Stored as text; getContentValues expects the yyyy-MM-dd pattern here and in validTo to
     * derive duration.
     */
    @DatabaseField(columnName = VALID_FROM_COLUMN_NAME)
    private String validFrom;

    @DatabaseField(columnName = VALID_TO_COLUMN_NAME)
    private String validTo;

    @DatabaseField(columnName = STICKY_COLUMN_NAME)
    private boolean sticky;

    @DatabaseField(columnName = LONGTERM_COLUMN_NAME)
    private boolean longterm;

    @SerializedName("private")
    @DatabaseField(columnName = PRIVATE_COLUMN_NAME)
    private boolean privateBrand;

    @DatabaseField(columnName = THUMB_COLUMN_NAME)
    private String thumbnailUrl;

    @DatabaseField(columnName = IMG_COLUMN_NAME)
    private String imageUrl;

    /**
     * Derived in getContentValues: milliseconds from validFrom to validTo, or Long.MAX_VALUE
     * without an end date or when a date is missing or fails to parse.
     */
    @DatabaseField(columnName = DURATION_COLUMN_NAME)
    private long duration;

    @DatabaseField(columnName = CATEGORY_COLUMN_NAME)
    private int category;

    @DatabaseField(columnName = DELETED_COLUMN_NAME)
    private boolean deleted;

    @DatabaseField(columnName = UPDATED_AT_COLUMN_NAME)
    private long updatedAt;

    public Offer() {
    }

    /**
     * Reads by column name, so the cursor must hold every column used here. sticky, deleted and
     * updatedAt are not read.
     */
    public Offer(Cursor cursor) {
        sticker = cursor.getString(cursor.getColumnIndex(STICKER_COLUMN_NAME));
        name = cursor.getString(cursor.getColumnIndex(NAME_COLUMN_NAME));
        summary = cursor.getString(cursor.getColumnIndex(SUMMARY_COLUMN_NAME));
        description = cursor.getString(cursor.getColumnIndex(DESCRIPTION_COLUMN_NAME));
        price = cursor.getString(cursor.getColumnIndex(PRICE_COLUMN_NAME));
        oldPrice = cursor.getString(cursor.getColumnIndex(OLD_PRICE_COLUMN_NAME));
        validFrom = cursor.getString(cursor.getColumnIndex(VALID_FROM_COLUMN_NAME));
        validTo = cursor.getString(cursor.getColumnIndex(VALID_TO_COLUMN_NAME));
        note = cursor.getString(cursor.getColumnIndex(NOTE_COLUMN_NAME));
        // Only a stored 1 becomes true; 0, and any other integer, becomes false. The private flag
        // is read the same way below.
        longterm = cursor.getInt(cursor.getColumnIndex(LONGTERM_COLUMN_NAME)) == 1;
        thumbnailUrl = cursor.getString(cursor.getColumnIndex(THUMB_COLUMN_NAME));
        imageUrl = cursor.getString(cursor.getColumnIndex(IMG_COLUMN_NAME));
        internalId = cursor.getLong(cursor.getColumnIndex(INTERNAL_ID_COLUMN_NAME));
        id = cursor.getLong(cursor.getColumnIndex(ID_COLUMN_NAME));
        privateBrand = cursor.getInt(cursor.getColumnIndex(PRIVATE_COLUMN_NAME)) == 1;
        category = cursor.getInt(cursor.getColumnIndex(CATEGORY_COLUMN_NAME));
        // Copied as stored, not recomputed from the two dates.
        duration = cursor.getLong(cursor.getColumnIndex(DURATION_COLUMN_NAME));
    }

    @Override
    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public String getPrice() {
        return price;
    }

    public String getSticker() {
        return sticker;
    }

    public String getNote() {
        return note;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public String getValidTo() {
        return validTo;
    }

    public boolean isPrivateBrand() {
        return privateBrand;
    }

    @Override
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isDeleted() {
        return deleted;
    }

    /**
     * Fixed false for every instance of this type, whatever its fields hold.
     */
    @Override
    public boolean isBabyProgram() {
        return false;
    }

    /**
     * Also recomputes duration on this object. The local "_id" and the deleted flag are not
     * included; booleans are stored as 1 or 0.
     */
    public ContentValues getContentValues() {
        // A null or empty validTo counts as open-ended and gets the largest long, so such offers
        // come after every dated one in an ascending order by duration.
        if (TextUtils.isEmpty(validTo)) {
            duration = Long.MAX_VALUE;
        } else {
            // A fresh formatter per call avoids sharing SimpleDateFormat, which is not
            // thread-safe. It parses in the device's default time zone, so a span across a
            // daylight-saving change is an hour off a whole number of days.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date from = dateFormat.parse(validFrom);
                Date to = dateFormat.parse(validTo);
                // Worked example: a validFrom one day before validTo gives 86,400,000. Equal dates
                // give 0, and an end before the start gives a negative value.
                duration = to.getTime() - from.getTime();
            } catch (ParseException | NullPointerException e) {
                duration = Long.MAX_VALUE;
            }
        }
        // Keys reuse the annotation constants, so the map lines up with the ORMLite columns.
        ContentValues contentValues = new ContentValues();
        contentValues.put(STICKER_COLUMN_NAME, sticker);
        contentValues.put(NAME_COLUMN_NAME, name);
        contentValues.put(SUMMARY_COLUMN_NAME, summary);
        contentValues.put(DESCRIPTION_COLUMN_NAME, description);
        contentValues.put(PRICE_COLUMN_NAME, price);
        contentValues.put(OLD_PRICE_COLUMN_NAME, oldPrice);
        contentValues.put(VALID_FROM_COLUMN_NAME, validFrom);
        contentValues.put(VALID_TO_COLUMN_NAME, validTo);
        contentValues.put(NOTE_COLUMN_NAME, note);
        contentValues.put(LONGTERM_COLUMN_NAME, longterm);
        contentValues.put(THUMB_COLUMN_NAME, thumbnailUrl);
        contentValues.put(IMG_COLUMN_NAME, imageUrl);
        contentValues.put(ID_COLUMN_NAME, id);
        contentValues.put(STICKY_COLUMN_NAME, sticky);
        contentValues.put(UPDATED_AT_COLUMN_NAME, updatedAt);
        // Put after the recomputation above, so the stored duration always matches the dates in
        // this same map.
        contentValues.put(DURATION_COLUMN_NAME, duration);
        contentValues.put(PRIVATE_COLUMN_NAME, privateBrand);
        contentValues.put(CATEGORY_COLUMN_NAME, category);
        return contentValues;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Unlike the Cursor path, every field travels here, including deleted, updatedAt and
        // internalId; booleans go as single bytes. A new field must be written here and read in
        // the Parcel constructor at the same position, or every later field is read shifted.
        dest.writeString(name);
        dest.writeString(summary);
        dest.writeString(description);
        dest.writeByte((byte) (sticky ? 1 : 0));
        dest.writeString(oldPrice);
        dest.writeString(price);
        dest.writeString(sticker);
        dest.writeString(note);
        dest.writeString(validFrom);
        dest.writeString(validTo);
        dest.writeByte((byte) (longterm ? 1 : 0));
        dest.writeByte((byte) (privateBrand ? 1 : 0));
        dest.writeString(thumbnailUrl);
        dest.writeString(imageUrl);
        dest.writeInt(category);
        dest.writeByte((byte) (deleted ? 1 : 0));
        dest.writeLong(updatedAt);
        dest.writeLong(id);
        dest.writeLong(internalId);
        dest.writeLong(duration);
    }

    /**
     * Android looks up this public static field by name to rebuild offers from a Parcel; newArray
     * supplies typed arrays of the requested size.
     */
    public static final Parcelable.Creator<Offer> CREATOR = new Parcelable.Creator<Offer>() {
        public Offer createFromParcel(Parcel in) {
            return new Offer(in);
        }

        public Offer[] newArray(int size) {
            return new Offer[size];
        }
    };

    /**
     * Reads in the same order writeToParcel writes.
     */
    private Offer(Parcel in) {
        name = in.readString();
        summary = in.readString();
        description = in.readString();
        // Any nonzero byte reads back as true, matching the 1 or 0 written above.
        sticky = in.readByte() != 0;
        oldPrice = in.readString();
        price = in.readString();
        sticker = in.readString();
        note = in.readString();
        validFrom = in.readString();
        validTo = in.readString();
        longterm = in.readByte() != 0;
        privateBrand = in.readByte() != 0;
        thumbnailUrl = in.readString();
        imageUrl = in.readString();
        category = in.readInt();
        deleted = in.readByte() != 0;
        updatedAt = in.readLong();
        id = in.readLong();
        internalId = in.readLong();
        duration = in.readLong();
    }
}
