/*
 * Room shared statement with no parameters that removes all rows from the messages table when
 * executed.
 */
package de.rendavia.mticket.messages;

import androidx.room.SharedSQLiteStatement;

final class MessageDeleteAllStatement extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "DELETE FROM messages";
    }

    public MessageDeleteAllStatement(androidx.room.RoomDatabase database) {
        super(database);
    }
}
