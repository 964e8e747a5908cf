/*
 * Writes one Location2 per execution into the location table. OR REPLACE makes a row that breaks a
 * uniqueness constraint replace the stored row instead of failing the insert.
 */
package app.location.db;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import de.rendavia.mticket.model.location.Location2;

final class LocationInsertionAdapter extends EntityInsertionAdapter {
    @Override
    protected final String createQuery() {
        return "INSERT OR REPLACE INTO `location` (`id`,`type`,`name`,`region`,`complete_name`,`lat`,`lon`,`time`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    protected final void bind(SupportSQLiteStatement statement, Object entity) {
        Location2 location = (Location2) entity;
        statement.bindString(1, location.getId());
        // The int type is widened to long, because SQLite integer binding takes a long.
        statement.bindLong(2, location.getType());
        statement.bindString(3, location.getName());
        // region is the only nullable value bound here; a null region is stored as SQL NULL in
        // column 4.
        if (location.getRegion() == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, location.getRegion());
        }
        statement.bindString(5, location.getCompleteName());
        statement.bindDouble(6, location.getLat());
        statement.bindDouble(7, location.getLon());
        statement.bindLong(8, location.getTime());
    }

    public LocationInsertionAdapter(RoomDatabase database) {
        super(database);
    }
}
