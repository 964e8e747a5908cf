/*
 * Supplies the SQL for a shared Room statement that removes every row of the htaccess table; one
 * compiled instance is reused for each delete.
 */
package app.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

final class HtaccessDeleteStatement extends SharedSQLiteStatement {
    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "DELETE FROM htaccess";
    }

    public HtaccessDeleteStatement(RoomDatabase stateHolder) {
        super(stateHolder);
    }
}
