/*
 * Shared delete statement that keeps only rows whose time is among the 25 highest, removing all
 * older ones.
 */
package app.invocation.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

final class InvocationTrimQuery extends SharedSQLiteStatement {

    public InvocationTrimQuery(RoomDatabase database) {
        super(database);
    }

    @Override public final String createQuery() {
        return "DELETE FROM invocation WHERE time NOT IN " + "(SELECT time FROM invocation " + "ORDER BY time DESC LIMIT 25)";
    }
}
