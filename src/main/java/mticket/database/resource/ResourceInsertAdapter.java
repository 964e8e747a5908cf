/*
 * Insertion adapter that writes ResourceEntity rows with INSERT OR REPLACE, so a row that clashes
 * with an existing key replaces it instead of failing.
 */
package mticket.database.resource;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

final class ResourceInsertAdapter extends EntityInsertionAdapter {
    @Override
    protected final String createQuery() {
        return "INSERT OR REPLACE INTO `resource` (`identifier`,`hash`,`mime_type`,`size`,`url`,`resource_hash`) VALUES (?,?,?,?,?,?)";
    }

    @Override
    protected final void bind(SupportSQLiteStatement statement, Object value) {
        ResourceEntity entity = (ResourceEntity) value;
        // Bind indices are one-based and follow the column list in the query, identifier at 1
        // through resource_hash at 6; only size is bound as a long.
        statement.bindString(1, entity.getIdentifier());
        statement.bindString(2, entity.getHash());
        statement.bindString(3, entity.getMimeType());
        statement.bindLong(4, entity.getSize());
        statement.bindString(5, entity.getUrl());
        statement.bindString(6, entity.getResourceHash());
    }

    public ResourceInsertAdapter(RoomDatabase database) {
        super(database);
    }
}
