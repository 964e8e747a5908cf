/*
 * Room shared statement that rewrites a message's content columns and leaves its history columns
 * untouched. Callers bind seven values, then the id at index 8.
 */
package de.rendavia.mticket.messages;

import androidx.room.SharedSQLiteStatement;

final class MessageUpdateStatement extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "UPDATE messages SET `from` = ?, `to` = ?, type = ?, interval = ?, title = ?, content = ?, actions = ? WHERE id = ?";
    }

    public MessageUpdateStatement(androidx.room.RoomDatabase database) {
        super(database);
    }
}
