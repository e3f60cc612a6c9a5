/*
 * Describes one row of the ShopItems table for ORMLite, with one annotated field per column and a
 * getter and setter for each. The column-name constants serve both the field annotations and
 * getContentValues, so renaming a constant changes the ORM column and the ContentValues key
 * together.
 */
package cz.welrolor.entity;

import android.content.ContentValues;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The table name comes from TABLE_NAME, so code that uses the constant keeps matching this
 * mapping.
 */
@DatabaseTable(tableName = ShopItem.TABLE_NAME)
public class ShopItem extends AbstractEntity {

	public static final String TABLE_NAME = "ShopItems";

	public static final String IS_BABY_COLUMN = "is_baby";
	public static final String NAME_COLUMN = "name";
	public static final String COUNT_COLUMN = "count";
	public static final String OWN_COLUMN = "own";
	public static final String THUMB_URL_COLUMN = "thumb_url";
	public static final String INTERNAL_OFFER_ID_COLUMN = "internal_offer_id";
	public static final String OFFER_ID_COLUMN = "offer_id";
	public static final String DONE_COLUMN = "done";
	public static final String ADDED_COLUMN = "added";
	
	@DatabaseField(columnName = INTERNAL_OFFER_ID_COLUMN)
	long internal_offer_id;

	@DatabaseField(columnName = NAME_COLUMN)
	String name;

	@DatabaseField(columnName = COUNT_COLUMN)
	int count;

	@DatabaseField(columnName = OFFER_ID_COLUMN)
	long offer_id;

	@DatabaseField(columnName = ADDED_COLUMN)
	long added;
	
	@DatabaseField(columnName = OWN_COLUMN)
	boolean own;
	
	@DatabaseField(columnName = THUMB_URL_COLUMN)
	String thumbUrl;
	
	@DatabaseField(columnName = DONE_COLUMN)
	boolean done;

	/**
	 * The only private column field. The other eight are package-visible, so classes in
	 * cz.welrolor.entity can change them without going through the setters.
	 */
	@DatabaseField(columnName = IS_BABY_COLUMN)
	private boolean isBabyProgram;

	
	public long getInternal_offer_id() {
		return internal_offer_id;
	}

	public void setInternal_offer_id(long internal_offer_id) {
		this.internal_offer_id = internal_offer_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public long getOffer_id() {
		return offer_id;
	}

	public void setOffer_id(long offer_id) {
		this.offer_id = offer_id;
	}

	public long getAdded() {
		return added;
	}

	public void setAdded(long added) {
		this.added = added;
	}

	public boolean isOwn() {
		return own;
	}

	public void setOwn(boolean own) {
		this.own = own;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public boolean isDone() {
		return done;
	}

	public void setDone(boolean done) {
		this.done = done;
	}
	
	/**
	 * Builds a new ContentValues on each call, keyed by the same constants the annotations use. It
	 * holds only the nine columns declared in this class, so fields from AbstractEntity are not
	 * put in. isBabyProgram is read through its getter, and every other field is read directly.
	 */
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put(ADDED_COLUMN, added);
		values.put(COUNT_COLUMN, count);
		values.put(DONE_COLUMN, done);
		values.put(IS_BABY_COLUMN, isBabyProgram());
		values.put(NAME_COLUMN, name);
		values.put(OFFER_ID_COLUMN, offer_id);
		values.put(INTERNAL_OFFER_ID_COLUMN, internal_offer_id);
		values.put(OWN_COLUMN, own);
		values.put(THUMB_URL_COLUMN, thumbUrl);
		return values;
	}

	public boolean isBabyProgram() {
		return isBabyProgram;
	}

	public void setBabyProgram(boolean isBabyProgram) {
		this.isBabyProgram = isBabyProgram;
	}

}
