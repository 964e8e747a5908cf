/*
 * Gives Room's reusable shared statement a query that removes all rows from the trip table.
 * Callers acquire the statement and release it after use.
 */
package app.trip2;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

final class TripDeleteAllQuery extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "DELETE FROM trip";
    }

    public TripDeleteAllQuery(RoomDatabase database) {
        super(database);
    }
}
