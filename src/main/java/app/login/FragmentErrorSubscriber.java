/*
 * Coroutine exception handler that passes each uncaught throwable to a FragmentCallback; only a
 * callback of kind 0 accepts it, since other kinds cast the argument to Long and would throw.
 */
package app.login;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;

public final class FragmentErrorSubscriber extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    final FragmentCallback onError;

    public FragmentErrorSubscriber(CoroutineContext.Key<?> subscriber, FragmentCallback onError) {
        super(subscriber);
        this.onError = onError;
    }

    @Override
    public final void handleException(CoroutineContext context, Throwable throwable) {
        onError.invoke(throwable);
    }
}
