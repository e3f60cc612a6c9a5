/*
 * Holds one news article with a title, perex, body, image and thumbnail URLs, a publish time and a
 * deleted flag, stored by ORMLite in the news table through NewsDao. The article maps itself three
 * ways: to ContentValues for writes, from a Cursor for reads, and to and from a Parcel, where
 * writeToParcel and the Parcel constructor must keep the same field order. An optional Leaflet is
 * held only on the object in memory, and getLeaflet stamps the article's server id onto it before
 * returning it.
 */
package cz.welrolor.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import cz.welrolor.dao.NewsDao;

@DatabaseTable(daoClass = NewsDao.class, tableName = News.TABLE_NAME)
public class News extends AbstractEntity implements Parcelable {

    public static final String TABLE_NAME = "news";
    public static final String CONTENT_COLUMN_NAME = "content";
    public static final String IMG_COLUMN_NAME = "img";
    public static final String THUMB_COLUMN_NAME = "thumb";
    public static final String PUBLISHED_COLUMN_NAME = "published";
    public static final String PEREX_COLUMN_NAME = "perex";
    public static final String TITLE_COLUMN_NAME = "title";
    public static final String DELETED_COLUMN_NAME = "deleted";
    /**
     * This field is not annotated, so ORMLite neither stores nor loads it, and no method in this
     * class assigns it; hasLeaflet reports whether it is set.
     */
    private Leaflet leaflet;

    @DatabaseField(columnName = TITLE_COLUMN_NAME)
    private String title;

    @DatabaseField(columnName = PEREX_COLUMN_NAME)
    private String perex;

    @DatabaseField(columnName = CONTENT_COLUMN_NAME)
    protected String content;

    @DatabaseField(columnName = IMG_COLUMN_NAME)
    protected String imageUrl;

    @DatabaseField(columnName = THUMB_COLUMN_NAME)
    protected String thumbnailUrl;

    @DatabaseField(columnName = PUBLISHED_COLUMN_NAME)
    protected long publishedAt;

    @DatabaseField(columnName = DELETED_COLUMN_NAME)
    protected boolean deleted;


    /**
     * Reads only the columns below, so the cursor must contain each of them. Neither id column is
     * read, which leaves getId and getServerId at 0 on objects built here. The deleted flag is
     * true only for a stored 1.
     */
    public News(Cursor cursor) {
        title = cursor.getString(cursor.getColumnIndex(TITLE_COLUMN_NAME));
        perex = cursor.getString(cursor.getColumnIndex(PEREX_COLUMN_NAME));
        content = cursor.getString(cursor.getColumnIndex(CONTENT_COLUMN_NAME));
        publishedAt = cursor.getLong(cursor.getColumnIndex(PUBLISHED_COLUMN_NAME));
        thumbnailUrl = cursor.getString(cursor.getColumnIndex(THUMB_COLUMN_NAME));
        imageUrl = cursor.getString(cursor.getColumnIndex(IMG_COLUMN_NAME));
        deleted = cursor.getInt(cursor.getColumnIndex(DELETED_COLUMN_NAME)) == 1;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPerex() {
        return perex;
    }

    /**
     * Overwrites the leaflet's id with this article's server id on every call, so a leaflet read
     * through here always carries the article's id; returns null when no leaflet is set.
     */
    public Leaflet getLeaflet() {
        if (this.hasLeaflet()) {
            leaflet.id = this.id;
        }
        return leaflet;
    }

    public boolean hasLeaflet() {
        return leaflet != null;

    }

    public void setPerex(String perex) {
        this.perex = perex;
    }

    /**
     * Puts the server id under server_id; the local _id is not included in the map.
     */
    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(PEREX_COLUMN_NAME, perex);
        contentValues.put(TITLE_COLUMN_NAME, title);
        contentValues.put(ID_COLUMN_NAME, id);
        contentValues.put(CONTENT_COLUMN_NAME, content);
        contentValues.put(IMG_COLUMN_NAME, imageUrl);
        contentValues.put(THUMB_COLUMN_NAME, thumbnailUrl);
        contentValues.put(PUBLISHED_COLUMN_NAME, publishedAt);
        return contentValues;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(perex);
        dest.writeLong(id);
        dest.writeString(content);
        dest.writeString(imageUrl);
        dest.writeString(thumbnailUrl);
        dest.writeLong(publishedAt);
        dest.writeLong(internalId);
        dest.writeInt(deleted ? 1 : 0);
    }


    @SuppressWarnings("unused")
    public static final Parcelable.Creator<News> CREATOR = new Parcelable.Creator<News>() {
        public News createFromParcel(Parcel in) {
            return new News(in);
        }

        public News[] newArray(int size) {
            return new News[size];
        }
    };

    public News() {
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them; any int other than 1 reads as
     * not deleted.
     */
    public News(Parcel in) {
        title = in.readString();
        perex = in.readString();
        id = in.readLong();
        content = in.readString();
        imageUrl = in.readString();
        thumbnailUrl = in.readString();
        publishedAt = in.readLong();
        internalId = in.readLong();
        deleted = in.readInt() == 1;
    }
}
