/*
 * Shared statement that deletes every row of the resource table, with no condition; deleteAll
 * acquires and releases it.
 */
package mticket.database.resource;

import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;

final class ResourceDeleteAdapter extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "DELETE FROM resource";
    }

    public ResourceDeleteAdapter(RoomDatabase database) {
        super(database);
    }
}
