/*
 * Runs the DAO's shared delete statement inside one transaction and returns Unit, so it can be
 * used where a Room callable producing a Kotlin result is expected.
 */
package de.rendavia.mticket.messages;

import kotlin.Unit;

import java.util.concurrent.Callable;

final class ClearMessagesCallable implements Callable {
    final MessageDaoImpl database;

    ClearMessagesCallable(MessageDaoImpl database) {
        this.database = database;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        MessageDaoImpl messageDaoImpl = this.database;
        // The shared statement is acquired before the transaction starts and released in the outer
        // finally, so it goes back for reuse even when the delete or the transaction throws.
        androidx.sqlite.db.SupportSQLiteStatement b = MessageDaoImpl.getDeleteStatement(messageDaoImpl).acquire();
        try {
            MessageDaoImpl.getDatabase(messageDaoImpl).beginTransaction();
            try {
                b.executeUpdateDelete();
                // Without this call, endTransaction rolls the delete back.
                MessageDaoImpl.getDatabase(messageDaoImpl).setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                MessageDaoImpl.getDatabase(messageDaoImpl).endTransaction();
            }
        } finally {
            MessageDaoImpl.getDeleteStatement(messageDaoImpl).release(b);
        }
    }
}
