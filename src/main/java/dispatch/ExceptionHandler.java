/*
 * Context element registered under the ResultCallback key; its exception handler does nothing, so
 * every exception passed to it is dropped.
 */
package dispatch;

import context.AbstractContextElement;

import coroutine.ResultCallback;

public final class ExceptionHandler extends AbstractContextElement implements ResultCallback
{
    private volatile Object _preHandler = this;

    public ExceptionHandler()
    {
        super(ResultCallback.Key);
    }

    @Override
    public final void handleException(Throwable exception)
    {
    }
}
