/*
 * Links one branch id to one brand id in the branch_brand table. Both columns are marked
 * uniqueCombo, so ORMLite builds a single unique constraint over the pair, and the database
 * rejects a repeated branch and brand pair.
 */
package cz.welrolor.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = BranchBrand.TABLE_NAME)
public class BranchBrand {
    public static final String TABLE_NAME = "branch_brand";
    private static final String ID_COLUMN_NAME = "_id";

    public static final String BRANCH_ID_COLUMN_NAME = "branch_id";

    public static final String BRAND_ID_COLUMN_NAME = "brand_id";

    @DatabaseField(generatedId = true, columnName = ID_COLUMN_NAME)
    private long id;

    @DatabaseField(columnName = BRANCH_ID_COLUMN_NAME, uniqueCombo = true)
    private long branch;

    @DatabaseField(columnName = BRAND_ID_COLUMN_NAME, uniqueCombo = true)
    private long brand;
}
