package app.coroutines;

import kotlinx.coroutines.JobSupport;
import kotlinx.coroutines.Deferred;

final class ResolvedPredicate implements CancelPredicate {
  public static final ResolvedPredicate INSTANCE = new ResolvedPredicate();

  @Override
  public final Boolean test(Deferred deferred) {
    // Casts to JobSupport, so any Deferred passed here must extend it or this throws.
    return ((JobSupport) deferred).isCompleted();
  }

  public ResolvedPredicate() {}
}
