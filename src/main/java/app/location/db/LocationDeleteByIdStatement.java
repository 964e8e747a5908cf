/*
 * Supplies the SQL for a shared statement that removes location rows whose id matches the one
 * string bound to its placeholder.
 */
package app.location.db;

import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;

final class LocationDeleteByIdStatement extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "DELETE FROM location WHERE id = ?";
    }

    public LocationDeleteByIdStatement(RoomDatabase database) {
        super(database);
    }
}
