package de.rendavia.mticket.messages;

import T1.C_2;

/**
 * Removes every row in the messages table, with no filter.
 */
final class MessageDeleteAllStatement extends C_2 {
    @Override // T1.C_2
    public final String c() {
        return "DELETE FROM messages";
    }

    public MessageDeleteAllStatement(T1.r_2 database) {
        super(database);
    }
}
