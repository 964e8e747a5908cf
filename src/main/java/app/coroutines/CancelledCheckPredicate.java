package app.coroutines;

import jobs.AbstractJob;
import jobs.CancellableJob;
import jobs.Deferred;

final class CancelledCheckPredicate implements CancelPredicate {
    public static final CancelledCheckPredicate INSTANCE = new CancelledCheckPredicate();

    @Override
    public final Boolean test(Deferred deferred) {
        // True when completed, or when still running and not cancelled; only a cancelled
        // unfinished job fails. The argument must be both AbstractJob and CancellableJob.
        return ((AbstractJob)deferred).isCompleted() || !((CancellableJob)deferred).isCancelled();
    }

    public CancelledCheckPredicate() {}
}
