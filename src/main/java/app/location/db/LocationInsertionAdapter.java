package app.location.db;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import de.rendavia.mticket.model.location.Location2;

final class LocationInsertionAdapter extends EntityInsertionAdapter {
    @Override
    protected final String createQuery() {
        // INSERT OR REPLACE means a row whose id already exists is overwritten rather than
        // rejected. The eight placeholders must stay in the same order as the bindings below.
        return "INSERT OR REPLACE INTO `location` (`id`,`type`,`name`,`region`,`complete_name`,`lat`,`lon`,`time`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    protected final void bind(SupportSQLiteStatement statement, Object obj) {
        Location2 location2 = (Location2) obj;
        statement.bindString(1, location2.getId());
        statement.bindLong(2, location2.getType());
        statement.bindString(3, location2.getName());
        // Region is the only column bound as NULL when it is absent. The other string columns are
        // bound directly, so they must never be null.
        if (location2.getRegion() == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, location2.getRegion());
        }
        statement.bindString(5, location2.getCompleteName());
        statement.bindDouble(6, location2.getLat());
        statement.bindDouble(7, location2.getLon());
        statement.bindLong(8, location2.getTime());
    }

    public LocationInsertionAdapter(RoomDatabase database) {
        super(database);
    }
}
