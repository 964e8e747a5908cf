package app.ticket;

public final class LazyLoggerHolder {
    /**
     * Initialized once when the class loads.
     */
    private static final xc.c_2 logger = xc.t_2.a(new ConfigurationAction(0));

    public static final xc.c_2 getLogger() {
        return logger;
    }
}
