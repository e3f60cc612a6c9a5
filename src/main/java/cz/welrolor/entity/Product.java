/*
 * Holds one product record (name, summary, description, image URLs, publish time, and
 * private-brand and deleted flags) in the products table, with ProductDao as its ORMLite DAO. It
 * maps itself to ContentValues for raw writes, back from a Cursor for reads, and through a Parcel
 * whose write and read order must match. Description is the one field whose storage type depends
 * on which path wrote it, and the Cursor constructor handles this by checking the column type on
 * each row.
 */
package cz.welrolor.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import cz.welrolor.dao.ProductDao;

import java.nio.charset.Charset;

@DatabaseTable(tableName = Product.TABLE_NAME, daoClass = ProductDao.class)
public class Product extends AbstractEntity implements Parcelable {

    public static final String TABLE_NAME = "products";
    public static final String NAME_COLUMN_NAME = "name";
    public static final String PUBLISHED_COLUMN_NAME = "published";
    public static final String DESCRIPTION_COLUMN_NAME = "description";
    public static final String SUMMARY_COLUMN_NAME = "summary";
    public static final String THUMB_COLUMN_NAME = "thumb";
    public static final String IMG_COLUMN_NAME = "img";
    public static final String PRIVATE_COLUMN_NAME = "private";
    public static final String DELETED_COLUMN_NAME = "deleted";

    @DatabaseField(columnName = NAME_COLUMN_NAME)
    private String name;

    @DatabaseField(columnName = PUBLISHED_COLUMN_NAME)
    private long publishedAt;

    /**
     * ORMLite stores this field as UTF-8 bytes rather than text, while getContentValues puts it as
     * a plain String. The cursor constructor reads either.
     */
    @DatabaseField(columnName = DESCRIPTION_COLUMN_NAME, dataType = DataType.STRING_BYTES, format = "UTF-8")
    private String description;

    @DatabaseField(columnName = SUMMARY_COLUMN_NAME)
    private String summary;

    @DatabaseField(columnName = THUMB_COLUMN_NAME)
    private String thumbnailUrl;

    @DatabaseField(columnName = IMG_COLUMN_NAME)
    private String imageUrl;

    /**
     * Gson maps the JSON key "private" onto this field; private is a Java keyword and cannot be
     * used as the field name.
     */
    @SerializedName("private")
    @DatabaseField(columnName = PRIVATE_COLUMN_NAME)
    private boolean privateBrand;

    @DatabaseField(columnName = DELETED_COLUMN_NAME)
    private boolean deleted;


    /**
     * Looks each column up by name, so the cursor must contain all of them, including _id and
     * server_id. Flags are true only for a stored 1.
     */
    public Product(Cursor cursor) {
        name = cursor.getString(cursor.getColumnIndex(NAME_COLUMN_NAME));
        privateBrand = cursor.getInt(cursor.getColumnIndex(PRIVATE_COLUMN_NAME)) == 1;
        summary = cursor.getString(cursor.getColumnIndex(SUMMARY_COLUMN_NAME));
        // getType is checked on each row. A BLOB is decoded as UTF-8, matching the format in the
        // annotation. Any other type goes through getString, which returns null for a NULL column
        // and the text for a TEXT column.
        int descriptionIndex = cursor.getColumnIndex(DESCRIPTION_COLUMN_NAME);
        description = cursor.getType(descriptionIndex) == Cursor.FIELD_TYPE_BLOB
                ? new String(cursor.getBlob(descriptionIndex), Charset.forName("UTF-8"))
                : cursor.getString(descriptionIndex);
        publishedAt = cursor.getLong(cursor.getColumnIndex(PUBLISHED_COLUMN_NAME));
        thumbnailUrl = cursor.getString(cursor.getColumnIndex(THUMB_COLUMN_NAME));
        imageUrl = cursor.getString(cursor.getColumnIndex(IMG_COLUMN_NAME));
        deleted = cursor.getInt(cursor.getColumnIndex(DELETED_COLUMN_NAME)) == 1;
        id = cursor.getLong(cursor.getColumnIndex(ID_COLUMN_NAME));
        internalId = cursor.getLong(cursor.getColumnIndex(INTERNAL_ID_COLUMN_NAME));
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public long getPublishedAt() {
        return publishedAt;
    }

    public void setPublishedAt(long publishedAt) {
        this.publishedAt = publishedAt;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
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

    public boolean getPrivateBrand() {
        return privateBrand;
    }

    public void setPrivateBrand(boolean privateBrand) {
        this.privateBrand = privateBrand;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Rows written through this map hold description as TEXT, the case that the Cursor
     * constructor's getString branch covers. The local _id is left out and the server id goes
     * under server_id.
     */
    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(NAME_COLUMN_NAME, name);
        contentValues.put(PRIVATE_COLUMN_NAME, privateBrand);
        contentValues.put(SUMMARY_COLUMN_NAME, summary);
        contentValues.put(DESCRIPTION_COLUMN_NAME, description);
        contentValues.put(PUBLISHED_COLUMN_NAME, publishedAt);
        contentValues.put(THUMB_COLUMN_NAME, thumbnailUrl);
        contentValues.put(IMG_COLUMN_NAME, imageUrl);
        contentValues.put(ID_COLUMN_NAME, id);
        return contentValues;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(internalId);
        dest.writeLong(publishedAt);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(summary);
        dest.writeString(thumbnailUrl);
        dest.writeString(imageUrl);
        dest.writeInt(privateBrand ? 1 : 0);
        dest.writeInt(deleted ? 1 : 0);
    }

    /**
     * Android rebuilds instances through this public static field, which delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    /**
     * ORMLite needs this no-argument constructor to create objects for the rows it loads.
     */
    public Product() {

    }

    /**
     * Mirrors writeToParcel; a flag is true only when the int read is 1.
     */
    public Product(Parcel in) {
        id = in.readLong();
        internalId = in.readLong();
        publishedAt = in.readLong();
        name = in.readString();
        description = in.readString();
        summary = in.readString();
        thumbnailUrl = in.readString();
        imageUrl = in.readString();
        privateBrand = in.readInt() == 1;
        deleted = in.readInt() == 1;
    }
}
