package app.coroutines;

import jobs.AbstractJob;
import jobs.Deferred;

final class ResolvedPredicate implements CancelPredicate {
  public static final ResolvedPredicate INSTANCE = new ResolvedPredicate();

  @Override
  public final Boolean test(Deferred deferred) {
    // Casts to AbstractJob, so any Deferred passed here must extend it or this throws.
    return ((AbstractJob) deferred).isCompleted();
  }

  public ResolvedPredicate() {}
}
