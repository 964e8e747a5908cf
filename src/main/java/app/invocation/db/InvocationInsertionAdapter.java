/*
 * Room insertion adapter for invocation rows. createQuery supplies an INSERT OR REPLACE statement,
 * so on a constraint conflict SQLite replaces the existing row. bind maps an entity onto the six
 * placeholders in the same order as the column list, with only the exception column allowed to be
 * NULL.
 */
package app.invocation.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

final class InvocationInsertionAdapter extends EntityInsertionAdapter {

    public InvocationInsertionAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    protected final String createQuery() {
        return "INSERT OR REPLACE INTO `invocation` " + "(`time`,`kind`,`method`,`args`,`result`,`exception`) " + "VALUES (?,?,?,?,?,?)";
    }

    @Override
    protected final void bind(SupportSQLiteStatement statement, Object entity) {
        InvocationEventEntity record = (InvocationEventEntity) entity;
        statement.bindLong(1, record.getTime());
        statement.bindLong(2, record.getKind());
        statement.bindString(3, record.getMethod());
        statement.bindString(4, record.getArgs());
        statement.bindString(5, record.getResult());
        // A null exception is bound as SQL NULL; the other three strings are bound with bindString
        // directly.
        if (record.getException() == null) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, record.getException());
        }
    }
}
