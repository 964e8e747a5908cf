/*
 * Inserts a captured list of htaccess entities inside one explicit transaction, reached through
 * the htaccess implementation's static accessors. If the adapter throws on any entity,
 * setTransactionSuccessful is skipped and endTransaction rolls back all rows inserted so far.
 */
package app.dao;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.concurrent.Callable;

final class HtaccessInsertCallable implements Callable<Unit> {
    final HtaccessDaoImpl dao;
    final ArrayList entities;

    HtaccessInsertCallable(HtaccessDaoImpl htaccessDaoImpl, ArrayList arrayList) {
        this.dao = htaccessDaoImpl;
        this.entities = arrayList;
    }

    @Override // java.util.concurrent.Callable
    public final Unit call() {
        HtaccessDaoImpl.getDatabase(this.dao).beginTransaction();
        try {
            HtaccessDaoImpl.getInsertionAdapter(this.dao).insert(this.entities);
            HtaccessDaoImpl.getDatabase(this.dao).setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            HtaccessDaoImpl.getDatabase(this.dao).endTransaction();
        }
    }
}
