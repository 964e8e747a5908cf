package app.login;

import dc.H_2;

/**
 * A subscriber that sends an uncaught Throwable to the login error handler.
 */
public final class ErrorSubscriber extends Hb.a_2 implements H_2 {
    final ThrowableHandler onError;

    public ErrorSubscriber(H_2.a_2 subscriber, ThrowableHandler onError) {
        super(subscriber);
        this.onError = onError;
    }

    @Override
    public final void n0(Throwable throwable) {
        onError.invoke(throwable);
    }
}
