/*
 * Deletes a location row by id through Room's entity adapter. bind casts the entity to Location2
 * and puts its id in the single placeholder, so passing any other type throws ClassCastException.
 */
package app.location.db;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;

import de.rendavia.mticket.model.location.Location2;

final class LocationDeletionAdapter extends EntityDeletionOrUpdateAdapter {
    @Override
    protected final String createQuery() {
        return "DELETE FROM `location` WHERE `id` = ?";
    }

    @Override
    protected final void bind(SupportSQLiteStatement statement, Object entity) {
        statement.bindString(1, ((Location2) entity).getId());
    }

    public LocationDeletionAdapter(RoomDatabase database) {
        super(database);
    }
}
