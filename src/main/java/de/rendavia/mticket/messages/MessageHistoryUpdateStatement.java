package de.rendavia.mticket.messages;

import T1.C_2;

/**
 * Updates only the display-history columns of one message by id. The content columns are left as
 * they are.
 */
final class MessageHistoryUpdateStatement extends C_2 {
    @Override // T1.C_2
    public final String c() {
        // Parameters 1 to 5 are the history fields and parameter 6 is the id.
        return "UPDATE messages SET historyLastShownTimestamp = ?, historyLastShownSessionId = ?, historyLastCancelTimestamp = ?, historyLastCancelSessionId = ?, historyNeverShowAgain = ? WHERE id = ?";
    }

    public MessageHistoryUpdateStatement(T1.r_2 database) {
        super(database);
    }
}
