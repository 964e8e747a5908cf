/*
 * Supplies one of three fixed messages when invoked, picked by the kind given at construction.
 */
package app.ticket;

import kotlin.jvm.functions.Function0;

public final class AccessTokenMessage implements Function0 {
    public final int kind;

    public AccessTokenMessage(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        if (kind == 0) {
            return "AccessToken expired";
        }
        // Every kind besides 0 and 1, negatives included, gets this text.
        if (kind != 1) {
            return "Failed to cleanup logfiles";
        }
        return "Expected extras 'url', 'organization' and 'client'";
    }
}
