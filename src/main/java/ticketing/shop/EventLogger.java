/*
 * Holds one logger tagged ShoppingCart, created at class load and shared by every caller.
 */
package ticketing.shop;

import app.logging.TaggedLogger;

public final class EventLogger {
    private static final TaggedLogger logger = new TaggedLogger("ShoppingCart");

    public static final TaggedLogger getLogger() {
        return logger;
    }
}
