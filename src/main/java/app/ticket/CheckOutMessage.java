/*
 * Returns one of three fixed texts, chosen by kind, when invoked.
 */
package app.ticket;

import kotlin.jvm.functions.Function0;

public final class CheckOutMessage implements Function0 {
    public final int kind;

    public CheckOutMessage(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        if (kind == 0) {
            return "Detected running checkOut request. Dismissing new checkOut request.";
        }
        // Kinds other than 0 and 1 reach this text, and kind 1 falls through to the empty result
        // below.
        if (kind != 1) {
            return "Dependency found in shopping cart, will be removed";
        }
        return "";
    }
}
