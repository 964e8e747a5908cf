/*
 * Builds one ErrorLogger lazily on the first getService call using a MessageProvider initializer,
 * then returns that same instance.
 */
package payment.customer;

import app.logging.ErrorLogger;
import app.ticket.MessageProvider;

public final class ServiceHolder {
    private static final kotlin.Lazy service$delegate = kotlin.LazyKt.lazy(new MessageProvider(9));

    public static final ErrorLogger getService() {
        return (ErrorLogger)service$delegate.getValue();
    }
}
