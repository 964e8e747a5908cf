/*
 * Room insertion adapter that writes a MessageEntity into the messages table, binding its thirteen
 * fields in column order. Because of OR IGNORE, a row that conflicts with an existing one is
 * skipped rather than replacing it, so the stored row keeps its history columns.
 */
package de.rendavia.mticket.messages;

final class MessageInsertAdapter extends androidx.room.EntityInsertionAdapter {
    @Override
    protected final String createQuery() {
        // from and to are backquoted because both are SQL keywords. Bind indexes 1 to 13 follow
        // this column order, so adding a column means shifting every later index in bind.
        return "INSERT OR IGNORE INTO `messages` (`id`,`from`,`to`,`type`,`interval`,`title`,`content`,`actions`,`historyLastShownTimestamp`,`historyLastShownSessionId`,`historyLastCancelTimestamp`,`historyLastCancelSessionId`,`historyNeverShowAgain`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    public MessageInsertAdapter(androidx.room.RoomDatabase database) {
        super(database);
    }

    @Override
    protected final void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object item) {
        MessageEntity entity = (MessageEntity) item;
        // id, type, interval and content are bound with no null check, so they must be non-null.
        // Every other object field is checked and becomes SQL NULL when it is null.
        statement.bindString(1, entity.getId());
        if (entity.getFrom() == null) {
            statement.bindNull(2);
        } else {
            statement.bindLong(2, entity.getFrom().longValue());
        }
        if (entity.getTo() == null) {
            statement.bindNull(3);
        } else {
            statement.bindLong(3, entity.getTo().longValue());
        }
        statement.bindString(4, entity.getType());
        statement.bindString(5, entity.getInterval());
        if (entity.getTitle() == null) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, entity.getTitle());
        }
        statement.bindString(7, entity.getContent());
        if (entity.getActions() == null) {
            statement.bindNull(8);
        } else {
            statement.bindString(8, entity.getActions());
        }
        if (entity.getHistoryLastShownTimestamp() == null) {
            statement.bindNull(9);
        } else {
            statement.bindLong(9, entity.getHistoryLastShownTimestamp().longValue());
        }
        if (entity.getHistoryLastShownSessionId() == null) {
            statement.bindNull(10);
        } else {
            statement.bindString(10, entity.getHistoryLastShownSessionId());
        }
        if (entity.getHistoryLastCancelTimestamp() == null) {
            statement.bindNull(11);
        } else {
            statement.bindLong(11, entity.getHistoryLastCancelTimestamp().longValue());
        }
        if (entity.getHistoryLastCancelSessionId() == null) {
            statement.bindNull(12);
        } else {
            statement.bindString(12, entity.getHistoryLastCancelSessionId());
        }
        // The boolean is stored as an integer: true as 1, false as 0.
        statement.bindLong(13, (long) (entity.getHistoryNeverShowAgain() ? 1 : 0));
    }
}
