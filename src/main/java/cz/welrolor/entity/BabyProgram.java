/*
 * Holds one priced item with a validity date range, a sticker, image URLs and several flags,
 * stored by ORMLite in the baby_program table, filled by Gson and passed between Android
 * components as a Parcelable. Three hand-written mappings carry the same fields and must stay in
 * step with the column constants: getContentValues for raw writes, the Cursor constructor for
 * reads, and the writeToParcel and Parcel-constructor pair, whose field order must match exactly.
 * getContentValues also computes duration and stores it in the field, so duration is only current
 * after that call or after it was loaded from a cursor or parcel.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@DatabaseTable(tableName = BabyProgram.TABLE_NAME)
public class BabyProgram extends AbstractEntity implements Parcelable, ShopEntity{

    public static final String TABLE_NAME = "baby_program";

    public static final String SUMMARY_COLUMN_NAME = "summary";
    public static final String NAME_COLUMN_NAME = "name";
    public static final String DESCRIPTION_COLUMN_NAME = "description";
    public static final String STICKER_COLUMN_NAME = "sticker";
    public static final String OLD_PRICE_COLUMN_NAME = "oldPrice";
    public static final String PRICE_COLUMN_NAME = "price";
    public static final String NOTE_COLUMN_NAME = "note";
    public static final String VALID_FROM_COLUMN_NAME = "validFrom";
    public static final String VALID_TO_COLUMN_NAME = "validTo";
    public static final String THUMB_URL_COLUMN_NAME = "thumbUrl";
    /**
     * The longterm flag is stored under a column named isBabyProgram, which differs from the field
     * name, so queries on that flag must use this constant.
     */
    public static final String LONGTERM_COLUMN_NAME = "isBabyProgram";
    public static final String IMAGE_URL_COLUMN_NAME = "imageUrl";
    public static final String STICKY_COLUMN_NAME = "sticky";
    public static final String DURATION_COLUMN_NAME = "duration";
    public static final String PRIVATE_COLUMN_NAME = "privateBrand";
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

    @DatabaseField(columnName = OLD_PRICE_COLUMN_NAME)
    private String oldPrice;

    /**
     * Prices are kept as text exactly as received; nothing in this class parses them.
     */
    @DatabaseField(columnName = PRICE_COLUMN_NAME)
    private String price;

    @DatabaseField(columnName = NOTE_COLUMN_NAME)
    private String note;

    /**
     * Both validity dates are text; getContentValues expects the yyyy-MM-dd form when it derives
     * duration from them.
     */
    @DatabaseField(columnName = VALID_FROM_COLUMN_NAME)
    private String validFrom;

    @DatabaseField(columnName = VALID_TO_COLUMN_NAME)
    private String validTo;

    @DatabaseField(columnName = STICKY_COLUMN_NAME)
    private boolean sticky;

    @DatabaseField(columnName = LONGTERM_COLUMN_NAME)
    private boolean longterm;

    /**
     * Gson maps the JSON key "private" onto this field, because private is a Java keyword and
     * cannot be used as the field name.
     */
    @SerializedName("private")
    @DatabaseField(columnName = PRIVATE_COLUMN_NAME)
    private boolean privateBrand;

    @DatabaseField(columnName = THUMB_URL_COLUMN_NAME)
    private String thumbnailUrl;
    @DatabaseField(columnName = IMAGE_URL_COLUMN_NAME)
    private String imageUrl;
    /**
     * Milliseconds from validFrom to validTo, or Long.MAX_VALUE when there is no end date or the
     * dates fail to parse, as computed in getContentValues.
     */
    @DatabaseField(columnName = DURATION_COLUMN_NAME)
    private long duration;

    @DatabaseField(columnName = CATEGORY_COLUMN_NAME)
    private int category;
    @DatabaseField(columnName = DELETED_COLUMN_NAME)
    private boolean deleted;

    @DatabaseField(columnName = UPDATED_AT_COLUMN_NAME)
    private long updatedAt;


    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isSticky() {
        return sticky;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSticker() {
        return sticker;
    }

    public void setSticker(String sticker) {
        this.sticker = sticker;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(String validFrom) {
        this.validFrom = validFrom;
    }

    public String getValidTo() {
        return validTo;
    }

    public void setValidTo(String validTo) {
        this.validTo = validTo;
    }

    public boolean isLongterm() {
        return longterm;
    }

    public void setLongterm(boolean longterm) {
        this.longterm = longterm;
    }

    public boolean isPrivateBrand() {
        return privateBrand;
    }

    public void setPrivateBrand(boolean privateBrand) {
        this.privateBrand = privateBrand;
    }

    @Override
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    @Override
    public boolean isBabyProgram() {
        return true;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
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
        // Duration goes last and carries whatever value was last stored in the field, without
        // recomputing it from the dates.
        dest.writeLong(getDuration());
    }

    /**
     * Android looks up this public static field by name to rebuild instances from a parcel;
     * createFromParcel delegates to the private Parcel constructor.
     */
    public static Parcelable.Creator<BabyProgram> CREATOR
            = new Parcelable.Creator<BabyProgram>() {
        public BabyProgram createFromParcel(Parcel in) {
            return new BabyProgram(in);
        }

        public BabyProgram[] newArray(int size) {
            return new BabyProgram[size];
        }
    };

    /**
     * Reachable only through CREATOR; reads in exactly the order writeToParcel wrote, and any
     * nonzero byte is read as true.
     */
    private BabyProgram(Parcel in) {
        name = in.readString();
        summary = in.readString();
        description = in.readString();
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
        setDuration(in.readLong());
    }

    /**
     * ORMLite requires a no-argument constructor to build the objects for rows it loads.
     */
    public BabyProgram() {
    }

    /**
     * Builds the column-to-value map for a raw insert or update. The local _id is left out and the
     * server id goes under server_id. Booleans are put as Boolean values, which SQLite stores as 1
     * or 0, and the Cursor constructor relies on that when it compares with 1.
     */
    public ContentValues getContentValues() {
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
        contentValues.put(THUMB_URL_COLUMN_NAME, thumbnailUrl);
        contentValues.put(IMAGE_URL_COLUMN_NAME, imageUrl);
        contentValues.put(ID_COLUMN_NAME, id);
        contentValues.put(STICKY_COLUMN_NAME, sticky);
        // Duration is the span between validFrom and validTo; unbounded without an end date
        if(TextUtils.isEmpty(validTo)){
            setDuration(Long.MAX_VALUE);
        }else
        {
            // A new formatter on each call, using the default locale and time zone. It is lenient
            // by default, so an out-of-range month rolls into the next year instead of failing.
            // parse reads only the leading yyyy-MM-dd part, so trailing text such as a time is
            // ignored. Example: dates one calendar day apart give 86,400,000 ms, or an hour more
            // or less across a daylight-saving change.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // A missing validFrom counts as a date that fails to parse. If validTo precedes
                // validFrom, the result is negative.
                Date from = dateFormat.parse(validFrom);
                Date to = dateFormat.parse(validTo);
                setDuration(to.getTime() - from.getTime());
            } catch (ParseException | NullPointerException e) {
                setDuration(Long.MAX_VALUE);
            }
        }
        contentValues.put(UPDATED_AT_COLUMN_NAME, updatedAt);

        // Put after the computation above, so the stored column and the field hold the same value.
        contentValues.put(DURATION_COLUMN_NAME, getDuration());
        contentValues.put(PRIVATE_COLUMN_NAME, privateBrand);
        contentValues.put(CATEGORY_COLUMN_NAME, category);
        return contentValues;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Reads a row by looking up each column by its constant name, so the cursor's projection must
     * include every column read here, including _id and server_id. Flags are true only when the
     * stored integer is exactly 1. Duration is taken as stored and is not recomputed from the
     * dates.
     */
    public BabyProgram(Cursor cursor) {
        sticker = cursor.getString(cursor.getColumnIndex(STICKER_COLUMN_NAME));
        name = cursor.getString(cursor.getColumnIndex(NAME_COLUMN_NAME));
        summary = cursor.getString(cursor.getColumnIndex(SUMMARY_COLUMN_NAME));
        description = cursor.getString(cursor.getColumnIndex(DESCRIPTION_COLUMN_NAME));
        price = cursor.getString(cursor.getColumnIndex(PRICE_COLUMN_NAME));
        oldPrice = cursor.getString(cursor.getColumnIndex(OLD_PRICE_COLUMN_NAME));
        validFrom = cursor.getString(cursor.getColumnIndex(VALID_FROM_COLUMN_NAME));
        validTo = cursor.getString(cursor.getColumnIndex(VALID_TO_COLUMN_NAME));
        note = cursor.getString(cursor.getColumnIndex(NOTE_COLUMN_NAME));
        longterm = cursor.getInt(cursor.getColumnIndex(LONGTERM_COLUMN_NAME)) == 1;
        thumbnailUrl = cursor.getString(cursor.getColumnIndex(THUMB_URL_COLUMN_NAME));
        imageUrl = cursor.getString(cursor.getColumnIndex(IMAGE_URL_COLUMN_NAME));
        internalId = cursor.getLong(cursor.getColumnIndex(INTERNAL_ID_COLUMN_NAME));
        id = cursor.getLong(cursor.getColumnIndex(ID_COLUMN_NAME));
        privateBrand = cursor.getInt(cursor.getColumnIndex(PRIVATE_COLUMN_NAME)) == 1;
        category = cursor.getInt(cursor.getColumnIndex(CATEGORY_COLUMN_NAME));
        duration = cursor.getLong(cursor.getColumnIndex(DURATION_COLUMN_NAME));

    }
}
