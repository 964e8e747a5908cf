package coroutine.cancel;

import app.core.Unit;

import app.function.Function1;

import app.coroutine.Disposable;

/**
 * Completion handler that disposes the held scope whatever the cause, including null.
 */
public final class JobCancelHandler implements Function1 {
    final Disposable scope;

    public JobCancelHandler(Disposable disposable) {
        this.scope = disposable;
    }

    @Override
    public final Object invoke(Object obj) {
        // The cause is read but not used; disposal happens unconditionally.
        Throwable th = (Throwable) obj;
        this.scope.dispose();
        return Unit.INSTANCE;
    }
}
