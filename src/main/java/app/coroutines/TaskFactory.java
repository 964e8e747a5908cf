/*
 * Builds SharedDeferredImpl tasks bound to an AppScope and a block, each with its own
 * SharedAsyncLambda. The flags choose the cancel predicate: bit 0 set picks ResolvedPredicate,
 * otherwise CancelledCheckPredicate. For example, flags 3 gives ResolvedPredicate and flags 2
 * gives CancelledCheckPredicate.
 */
package app.coroutines;

import app.function.Function2;
import scope.AppScope;

public final class TaskFactory {
  private static final Object sentinel = new Object();

  public static final Object getSentinel() {
    return sentinel;
  }

  public static SharedDeferredImpl create(AppScope scope, Function2 block, int flags) {
    CancelPredicate predicate = CancelledCheckPredicate.INSTANCE;
    // bit 0 of the flags selects the completion-only predicate
    if ((flags & 1) != 0) {
      CancelPredicate.predicates.getClass();
      predicate = ResolvedPredicate.INSTANCE;
    }

    SharedAsyncLambda asyncLambda = new SharedAsyncLambda();

    return new SharedDeferredImpl<>(scope, predicate, asyncLambda, block);
  }
}
