/*
 * Tells Room how to insert a TripEntity. The query names seven trip columns, and bind fills their
 * placeholders in the same order. SQL NULL is bound for description, validFrom, validTo and
 * validityText when they are unset.
 */
package app.trip2;

import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

final class TripInsertAdapter extends EntityInsertionAdapter<TripEntity> {
    @Override
    protected final String createQuery() {
        // nullif(?, 0) sends NULL instead of an id of 0, so an entity with id 0 is inserted with a
        // NULL id. INSERT OR ABORT aborts the statement on a constraint conflict.
        return "INSERT OR ABORT INTO `trip` (`id`,`name`,`description`,`valid_from`,`valid_to`,`validity_text`,`tickets`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
    }

    @Override
    protected final void bind(SupportSQLiteStatement statement, TripEntity entity) {
        // Indices are 1-based and follow the column order in createQuery.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getName());
        if (entity.getDescription() == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, entity.getDescription());
        }
        if (entity.getValidFrom() == null) {
            statement.bindNull(4);
        } else {
            // getValidFrom is checked for null first and unboxed only when present.
            statement.bindLong(4, entity.getValidFrom());
        }
        if (entity.getValidTo() == null) {
            statement.bindNull(5);
        } else {
            statement.bindLong(5, entity.getValidTo());
        }
        if (entity.getValidityText() == null) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, entity.getValidityText());
        }
        // tickets, like name, is always bound as a string, with no null branch.
        statement.bindString(7, entity.getTickets());
    }

    public TripInsertAdapter(RoomDatabase database) {
        super(database);
    }
}
