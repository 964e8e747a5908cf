/*
 * Inserts a captured list of holiday entities inside one explicit transaction, reached through the
 * holiday implementation's static accessors. If the adapter throws on any row,
 * setTransactionSuccessful is skipped and endTransaction rolls back every row inserted so far.
 */
package app.dao;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.concurrent.Callable;

final class HolidayInsertCallable implements Callable<Unit> {
    final HolidayDaoImpl dao;
    final ArrayList entities;

    HolidayInsertCallable(HolidayDaoImpl holidayDaoImpl, ArrayList arrayList) {
        this.dao = holidayDaoImpl;
        this.entities = arrayList;
    }

    @Override // java.util.concurrent.Callable
    public final Unit call() {
        HolidayDaoImpl.getDatabase(this.dao).beginTransaction();
        try {
            HolidayDaoImpl.getInsertionAdapter(this.dao).insert(this.entities);
            HolidayDaoImpl.getDatabase(this.dao).setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            HolidayDaoImpl.getDatabase(this.dao).endTransaction();
        }
    }
}
