package de.rendavia.mticket.messages;

import Db.I_2;

import java.util.concurrent.Callable;

/**
 * Empties the messages table through the shared delete statement.
 */
final class ClearMessagesCallable implements Callable {
    final MessageDaoImpl database;

    ClearMessagesCallable(MessageDaoImpl database) {
        this.database = database;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        MessageDaoImpl messageDaoImpl = this.database;
        // The acquired statement is always passed back in the outer finally, even when execution
        // throws.
        Y1.f_2 b = MessageDaoImpl.getDeleteStatement(messageDaoImpl).b();
        try {
            // The inner finally runs before the statement is released, so the nesting order of the
            // two finally blocks matters.
            MessageDaoImpl.getDatabase(messageDaoImpl).c();
            try {
                b.z();
                MessageDaoImpl.getDatabase(messageDaoImpl).x();
                return I_2.a;
            } finally {
                MessageDaoImpl.getDatabase(messageDaoImpl).g();
            }
        } finally {
            MessageDaoImpl.getDeleteStatement(messageDaoImpl).d(b);
        }
    }
}
