/*
 * Base for the stored entities: each row gets a database-generated local id under _id and keeps
 * the server's id in a separate server_id column, which getServerId returns.
 */
package cz.welrolor.entity;

import com.j256.ormlite.field.DatabaseField;

public class AbstractEntity {

    public static final String ID_COLUMN_NAME = "server_id";

    public static final String INTERNAL_ID_COLUMN_NAME = "_id";

    @DatabaseField(generatedId = true, columnName = INTERNAL_ID_COLUMN_NAME)
    protected long internalId;

    @DatabaseField(columnName = ID_COLUMN_NAME)
    protected long id;

    // Returns the local database id, not the server id
    public long getId() {
        return internalId;
    }

    public long getServerId() {
        return id;
    }
}
