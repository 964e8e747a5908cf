package app.login;

/**
 * Forwards a Throwable to the login fragment's error handling; it always returns null.
 */
public final class ThrowableHandler implements Rb.l_2 {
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
