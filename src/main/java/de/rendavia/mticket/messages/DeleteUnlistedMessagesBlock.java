package de.rendavia.mticket.messages;

import java.util.ArrayList;

/**
 * Runs the replace-and-upsert step for the captured id list against the captured DAO, taking the
 * continuation passed to invoke.
 */
public final class DeleteUnlistedMessagesBlock implements Rb.l_2 {
    public final MessageDaoImpl database;
    public final ArrayList ids;

    public DeleteUnlistedMessagesBlock(MessageDaoImpl database, ArrayList ids) {
        this.database = database;
        this.ids = ids;
    }

    @Override
    public final Object invoke(Object obj) {
        Hb.e_2 it = (Hb.e_2) obj;
        MessageDaoImpl database = this.database;
        database.getClass();
        // The ids are handed on unchanged, so they must be the full set of message ids that should
        // remain.
        return MessageDao.replaceAndUpsertImpl(database, ids, it);
    }
}
