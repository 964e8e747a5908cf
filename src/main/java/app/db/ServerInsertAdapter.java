/*
 * Maps a TConnectServerEntity onto the 13 placeholders of an insert into tconnect_server for
 * Room's EntityInsertionAdapter. The first four columns are bound straight from their getters. The
 * next eight are nullable strings, and hasPKCE is stored as an integer.
 */
package app.db;

import app.connectserver.TConnectServerEntity;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

final class ServerInsertAdapter extends EntityInsertionAdapter {

    public ServerInsertAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    protected final String createQuery() {
        // INSERT OR ABORT makes a constraint conflict, such as a duplicate key, fail the statement
        // instead of replacing the row. The column order here sets the bind indexes 1 to 13 used
        // below.
        return "INSERT OR ABORT INTO `tconnect_server` (`id`,`label`,`authUri`,`doneUri`,`registrationDoneUri`,`requestCodeParam`,`requestErrorParam`,`requestErrorDescriptionParam`,`logoIdentifier`,`personalDataUri`,`personalDataDoneUri`,`personalDataCancelUri`,`hasPKCE`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected final void bind(SupportSQLiteStatement statement, Object data) {
        TConnectServerEntity entity = (TConnectServerEntity)data;
        // Indexes 1–4 are bound without a null check, so these four getters are expected to return
        // values.
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getLabel());
        statement.bindString(3, entity.getAuthUri());
        statement.bindString(4, entity.getDoneUri());
        // Each optional column gets SQL NULL when its getter returns null and the string
        // otherwise. This keeps the column present in every row.
        if (entity.getRegistrationDoneUri() == null) statement.bindNull(5); else statement.bindString(5, entity.getRegistrationDoneUri());
        if (entity.getRequestCodeParam() == null) statement.bindNull(6); else statement.bindString(6, entity.getRequestCodeParam());
        if (entity.getRequestErrorParam() == null) statement.bindNull(7); else statement.bindString(7, entity.getRequestErrorParam());
        if (entity.getRequestErrorDescriptionParam() == null) statement.bindNull(8); else statement.bindString(8, entity.getRequestErrorDescriptionParam());
        if (entity.getLogoIdentifier() == null) statement.bindNull(9); else statement.bindString(9, entity.getLogoIdentifier());
        if (entity.getPersonalDataUri() == null) statement.bindNull(10); else statement.bindString(10, entity.getPersonalDataUri());
        if (entity.getPersonalDataDoneUri() == null) statement.bindNull(11); else statement.bindString(11, entity.getPersonalDataDoneUri());
        if (entity.getPersonalDataCancelUri() == null) statement.bindNull(12); else statement.bindString(12, entity.getPersonalDataCancelUri());
        // The boolean becomes 1 for true and 0 for false, because SQLite has no boolean type.
        statement.bindLong(13, entity.getHasPKCE() ? 1L : 0L);
    }
}
