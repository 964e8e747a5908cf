/*
 * Returns one of three constant messages selected by kind.
 */
package app.ticket;

import kotlin.jvm.functions.Function0;

public final class TicketMessage implements Function0 {
    public final int kind;

    public TicketMessage(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        if (kind == 0) {
            return "onUpdate(event:)";
        }
        // All kinds except 0 and 1 get this text, and kind 1 gets the initialization text below.
        if (kind != 1) {
            return "Product has ticket dependencies";
        }
        return "controller already initialized";
    }
}
