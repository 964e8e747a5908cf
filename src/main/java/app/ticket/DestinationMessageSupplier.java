/*
 * Returns fixed messages for kinds 0 and 2 and for the default, but Unit for kind 1, so the result
 * type varies with kind.
 */
package app.ticket;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DestinationMessageSupplier implements Function0 {
    public final int kind;

    public DestinationMessageSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // The default covers kind 3 and any out-of-range value.
        switch (kind) {
            case 0:
                return "Check-In cancelled.";
            case 1:
                return Unit.INSTANCE;
            case 2:
                return "request destination selection list";
            default:
                return "handle relationIdProductInstanceOption";
        }
    }
}
