/*
 * Callable that inserts a whole list in one Room transaction and returns Unit. Success is marked
 * only after insert returns, and endTransaction runs in finally, so either all rows commit or,
 * when insert throws, all roll back.
 */
package mticket.database.resource;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.concurrent.Callable;

final class InsertAllCallable implements Callable {
    final ResourceDaoImpl owner;
    final ArrayList list;

    InsertAllCallable(ResourceDaoImpl owner, ArrayList list) {
        this.owner = owner;
        this.list = list;
    }

    @Override
    public final Object call() {
        ResourceDaoImpl owner = this.owner;
        ResourceDaoImpl.getDatabase(owner).beginTransaction();
        try {
            ResourceDaoImpl.getInsertAdapter(owner).insert(list);
            ResourceDaoImpl.getDatabase(owner).setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            ResourceDaoImpl.getDatabase(owner).endTransaction();
        }
    }
}
