/*
 * Supplies Room a shared, reusable statement that deletes every row of the tconnect_server table.
 */
package app.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

final class ServerDeleteStatement extends SharedSQLiteStatement {

    public ServerDeleteStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM tconnect_server";
    }
}
