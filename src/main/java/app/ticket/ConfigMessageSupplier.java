/*
 * Maps kinds 0 to 3 onto fixed log or error strings, and every other value, including negatives,
 * onto "Stopping Controller".
 */
package app.ticket;

import kotlin.jvm.functions.Function0;

public final class ConfigMessageSupplier implements Function0 {
    public final int kind;

    public ConfigMessageSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // The results are string literals, so each call returns the same interned instance.
        switch (kind) {
            case 0:
                return "Failed to create configuration.";
            case 1:
                return "onDidLogin()";
            case 2:
                return "No bluetooth adapter present.";
            case 3:
                return "staticrelationid - fill up zones";
            default:
                return "Stopping Controller";
        }
    }
}
