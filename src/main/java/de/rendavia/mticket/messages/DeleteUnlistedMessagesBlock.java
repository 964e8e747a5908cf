/*
 * Wraps MessageDao.replaceAndUpsertImpl as a one-argument function, so the DAO and the id list can
 * be handed to code that supplies only the coroutine Continuation.
 */
package de.rendavia.mticket.messages;

import java.util.ArrayList;

public final class DeleteUnlistedMessagesBlock implements kotlin.jvm.functions.Function1 {
    public final MessageDaoImpl database;
    public final ArrayList ids;

    public DeleteUnlistedMessagesBlock(MessageDaoImpl database, ArrayList ids) {
        this.database = database;
        this.ids = ids;
    }

    @Override
    public final Object invoke(Object obj) {
        kotlin.coroutines.Continuation it = (kotlin.coroutines.Continuation) obj;
        MessageDaoImpl database = this.database;
        // The getClass call throws NullPointerException here if database is null, before the
        // repository logic runs.
        database.getClass();
        return MessageDao.replaceAndUpsertImpl(database, ids, it);
    }
}
