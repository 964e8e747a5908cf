/*
 * Binds the six fields of a SimpleHtaccessEntity to Room's insert statement for the htaccess
 * table.
 */
package app.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.rendavia.mticket.model.manifest.SimpleHtaccessEntity;

final class HtaccessInsertionAdapter extends EntityInsertionAdapter<SimpleHtaccessEntity> {
    @Override // androidx.room.SharedSQLiteStatement
    protected final String createQuery() {
        // OR REPLACE deletes a row that conflicts on a constraint and stores the new one, so
        // inserting an entry again updates it instead of failing.
        return "INSERT OR REPLACE INTO `htaccess` (`protocol`,`port`,`host`,`realm`,`username`,`password`) VALUES (?,?,?,?,?,?)";
    }

    public HtaccessInsertionAdapter(RoomDatabase stateHolder) {
        super(stateHolder);
    }

    @Override // androidx.room.EntityInsertionAdapter
    protected final void bind(SupportSQLiteStatement statement, SimpleHtaccessEntity value) {
        // Positions 1 to 6 follow the column list of the query. Reordering either side would store
        // values in the wrong columns.
        statement.bindString(1, value.getProtocol());
        statement.bindLong(2, value.getPort());
        statement.bindString(3, value.getHost());
        statement.bindString(4, value.getRealm());
        statement.bindString(5, value.getUsername());
        statement.bindString(6, value.getPassword());
    }
}
