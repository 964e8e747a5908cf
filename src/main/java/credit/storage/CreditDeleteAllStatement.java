/*
 * Supplies a reusable shared Room statement that deletes every row of the credit table in the
 * database passed to the constructor.
 */
package credit.storage;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

final class CreditDeleteAllStatement extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "DELETE FROM credit";
    }

    public CreditDeleteAllStatement(RoomDatabase state_holder) {
        super(state_holder);
    }
}
