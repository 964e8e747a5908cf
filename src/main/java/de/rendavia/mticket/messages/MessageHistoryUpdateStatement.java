/*
 * Room shared statement that overwrites a message's five history columns. Callers bind the five
 * values at indexes 1 to 5 and the message id at index 6.
 */
package de.rendavia.mticket.messages;

import androidx.room.SharedSQLiteStatement;

final class MessageHistoryUpdateStatement extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "UPDATE messages SET historyLastShownTimestamp = ?, historyLastShownSessionId = ?, historyLastCancelTimestamp = ?, historyLastCancelSessionId = ?, historyNeverShowAgain = ? WHERE id = ?";
    }

    public MessageHistoryUpdateStatement(androidx.room.RoomDatabase database) {
        super(database);
    }
}
