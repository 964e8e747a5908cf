package app.coroutines;

import kotlinx.coroutines.JobSupport;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.Deferred;

final class CancelledCheckPredicate implements CancelPredicate {
    public static final CancelledCheckPredicate INSTANCE = new CancelledCheckPredicate();

    @Override
    public final Boolean test(Deferred deferred) {
        // True when completed, or when still running and not cancelled; only a cancelled
        // unfinished job fails. The argument must be both JobSupport and Job.
        return ((JobSupport) deferred).isCompleted() || !((Job) deferred).isCancelled();
    }

    public CancelledCheckPredicate() {}
}
