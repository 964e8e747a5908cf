/*
 * Supplies the SQL for a shared Room statement that removes every row of the holidays table; one
 * compiled instance is reused for each delete.
 */
package app.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

final class HolidayDeleteStatement extends SharedSQLiteStatement {
    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "DELETE FROM holidays";
    }

    public HolidayDeleteStatement(RoomDatabase stateHolder) {
        super(stateHolder);
    }
}
