/*
 * Disposes the held handle each time it is invoked, whatever cause is passed, and returns Unit.
 */
package coroutine.cancel;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.DisposableHandle;

public final class JobCancelHandler implements Function1 {
    final DisposableHandle scope;

    public JobCancelHandler(DisposableHandle disposable) {
        this.scope = disposable;
    }

    @Override
    public final Object invoke(Object cause) {
        // A non-null argument that is not a Throwable throws ClassCastException here, so dispose
        // is skipped.
        Throwable throwable = (Throwable) cause;
        this.scope.dispose();
        return Unit.INSTANCE;
    }
}
