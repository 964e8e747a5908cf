/*
 * Clears the credit table for a repository as a Callable returning Unit. It borrows the shared
 * delete statement, runs it inside a transaction, and gives the statement back afterward.
 */
package credit.storage;

import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.Unit;

import java.util.concurrent.Callable;

final class CreditDeleteCallable implements Callable<Unit> {
    final CreditRepository repository;

    CreditDeleteCallable(CreditRepository creditRepository) {
        this.repository = creditRepository;
    }

    @Override
    public final Unit call() {
        SupportSQLiteStatement acquire = CreditRepository.getDeleteAllStatement(this.repository).acquire();
        try {
            CreditRepository.getDatabase(this.repository).beginTransaction();
            try {
                acquire.executeUpdateDelete();
                CreditRepository.getDatabase(this.repository).setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                // This runs even when the delete throws; in that case the success mark was never
                // set, so the transaction rolls back.
                CreditRepository.getDatabase(this.repository).endTransaction();
            }
        } finally {
            // Releasing in the outer finally returns the statement to its holder on every path, so
            // it can be reused.
            CreditRepository.getDeleteAllStatement(this.repository).release(acquire);
        }
    }
}
