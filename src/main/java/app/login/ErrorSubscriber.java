/*
 * Coroutine exception handler that forwards each uncaught throwable to its ThrowableHandler, which
 * hands it to the login fragment's handleError; the coroutine context passed in is ignored.
 */
package app.login;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;

public final class ErrorSubscriber extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    final ThrowableHandler onError;

    public ErrorSubscriber(CoroutineContext.Key<?> subscriber, ThrowableHandler onError) {
        super(subscriber);
        this.onError = onError;
    }

    @Override
    public final void handleException(CoroutineContext context, Throwable throwable) {
        onError.invoke(throwable);
    }
}
