/*
 * Callback that casts its argument to Throwable, passes it with the owning login fragment to
 * handleError, and returns null; other argument types throw ClassCastException.
 */
package app.login;

import kotlin.jvm.functions.Function1;

public final class ThrowableHandler implements Function1<Object, Object> {
    public final CustomerLoginCredentialsFragment owner;

    public ThrowableHandler(CustomerLoginCredentialsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object value) {
        CustomerLoginCredentialsFragment.handleError(owner, (Throwable) value);
        return null;
    }
}
