/*
 * Holds one shared l_2 tagged "OrderGenerator", created at class load.
 */
package de;

import Vc.l_2;

public final class OrderGeneratorLogs {
    private static final l_2 logger = new l_2("OrderGenerator");

    public static final l_2 getLogger() {
        return logger;
    }
}
