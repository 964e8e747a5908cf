/*
 * Binds each holiday entity's id and timestamp to Room's insert statement for the holidays table.
 */
package app.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.rendavia.mticket.model.manifest.HolidayEntity;

final class HolidayInsertionAdapter extends EntityInsertionAdapter<HolidayEntity> {
    @Override // androidx.room.SharedSQLiteStatement
    protected final String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL, while any other id is inserted as given. OR
        // ABORT makes a constraint conflict fail the statement.
        return "INSERT OR ABORT INTO `holidays` (`id`,`timestamp`) VALUES (nullif(?, 0),?)";
    }

    public HolidayInsertionAdapter(RoomDatabase stateHolder) {
        super(stateHolder);
    }

    @Override // androidx.room.EntityInsertionAdapter
    protected final void bind(SupportSQLiteStatement statement, HolidayEntity value) {
        statement.bindLong(1, value.getId());
        statement.bindLong(2, value.getTimestamp());
    }
}
