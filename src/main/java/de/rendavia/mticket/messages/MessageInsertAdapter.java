package de.rendavia.mticket.messages;

/**
 * Inserts a message row. With OR IGNORE, a row whose id already exists is kept unchanged instead
 * of replaced.
 */
final class MessageInsertAdapter extends T1.j_2 {
    @Override
    protected final String c() {
        // Parameter positions 1 to 13 follow this column order. The bindings in e must stay in the
        // same sequence.
        return "INSERT OR IGNORE INTO `messages` (`id`,`from`,`to`,`type`,`interval`,`title`,`content`,`actions`,`historyLastShownTimestamp`,`historyLastShownSessionId`,`historyLastCancelTimestamp`,`historyLastCancelSessionId`,`historyNeverShowAgain`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    public MessageInsertAdapter(T1.r_2 database) {
        super(database);
    }

    @Override
    protected final void e(Y1.f_2 statement, Object obj) {
        // id, type, interval and content are bound without a null check. The other columns store
        // SQL NULL when the entity value is null.
        MessageEntity entity = (MessageEntity) obj;
        statement.x(1, entity.getId());
        if (entity.getFrom() == null) {
            statement.D0(2);
        } else {
            statement.X(2, entity.getFrom().longValue());
        }
        if (entity.getTo() == null) {
            statement.D0(3);
        } else {
            statement.X(3, entity.getTo().longValue());
        }
        statement.x(4, entity.getType());
        statement.x(5, entity.getInterval());
        if (entity.getTitle() == null) {
            statement.D0(6);
        } else {
            statement.x(6, entity.getTitle());
        }
        statement.x(7, entity.getContent());
        if (entity.getActions() == null) {
            statement.D0(8);
        } else {
            statement.x(8, entity.getActions());
        }
        if (entity.getHistoryLastShownTimestamp() == null) {
            statement.D0(9);
        } else {
            statement.X(9, entity.getHistoryLastShownTimestamp().longValue());
        }
        if (entity.getHistoryLastShownSessionId() == null) {
            statement.D0(10);
        } else {
            statement.x(10, entity.getHistoryLastShownSessionId());
        }
        if (entity.getHistoryLastCancelTimestamp() == null) {
            statement.D0(11);
        } else {
            statement.X(11, entity.getHistoryLastCancelTimestamp().longValue());
        }
        if (entity.getHistoryLastCancelSessionId() == null) {
            statement.D0(12);
        } else {
            statement.x(12, entity.getHistoryLastCancelSessionId());
        }
        // Stored as 1 for true and 0 for false, because the column holds an integer.
        statement.X(13, (long) (entity.getHistoryNeverShowAgain() ? 1 : 0));
    }
}
