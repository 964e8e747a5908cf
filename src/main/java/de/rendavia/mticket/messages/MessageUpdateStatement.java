package de.rendavia.mticket.messages;

import T1.C_2;

/**
 * Updates the content fields of one message by id. The history columns are left as they are.
 */
final class MessageUpdateStatement extends C_2 {
    @Override // T1.C_2
    public final String c() {
        // Parameters 1 to 7 are the content columns and parameter 8 is the id of the row to
        // change.
        return "UPDATE messages SET `from` = ?, `to` = ?, type = ?, interval = ?, title = ?, content = ?, actions = ? WHERE id = ?";
    }

    public MessageUpdateStatement(T1.r_2 database) {
        super(database);
    }
}
