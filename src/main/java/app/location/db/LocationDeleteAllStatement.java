/*
 * Supplies the SQL for a shared statement that removes every row from the location table; it binds
 * nothing.
 */
package app.location.db;

import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;

final class LocationDeleteAllStatement extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "DELETE FROM location";
    }

    public LocationDeleteAllStatement(RoomDatabase database) {
        super(database);
    }
}
