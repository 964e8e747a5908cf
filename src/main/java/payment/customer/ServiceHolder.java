package payment.customer;

import app.logging.ErrorLogger;
import app.ticket.MessageProvider;

public final class ServiceHolder {
    private static final Db.l_2 service$delegate = Db.m_2.b(new MessageProvider(9));

    /**
     * Every call reads the same static delegate and casts its value to ErrorLogger.
     */
    public static final ErrorLogger getService() {
        return (ErrorLogger)service$delegate.getValue();
    }
}
