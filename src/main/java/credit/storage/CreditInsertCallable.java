/*
 * Inserts a whole list of credit rows through the repository's insert adapter in one transaction,
 * run as a Callable returning Unit.
 */
package credit.storage;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.concurrent.Callable;

final class CreditInsertCallable implements Callable<Unit> {
    final ArrayList credits;
    final CreditRepository repository;

    CreditInsertCallable(CreditRepository creditRepository, ArrayList arrayList) {
        this.repository = creditRepository;
        this.credits = arrayList;
    }

    @Override
    public final Unit call() {
        CreditRepository.getDatabase(this.repository).beginTransaction();
        try {
            CreditRepository.getInsertAdapter(this.repository).insert(this.credits);
            CreditRepository.getDatabase(this.repository).setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            // The finally block always ends the transaction. If insert throws partway, success was
            // not marked, so every row of the batch is rolled back.
            CreditRepository.getDatabase(this.repository).endTransaction();
        }
    }
}
