/*
 * Formats a message from a kind and a payload whose expected type depends on the kind. Kind 0
 * takes a Stop, kind 1 an H2.j_2.a_2 passed to Eb.s_2.M, and any other kind a Pair.
 */
package app.ticket;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;

public final class CheckOutMessageSupplier implements Function0 {
    public final int kind;
    public final Object value;

    public CheckOutMessageSupplier(int i, Object obj) {
        this.kind = i;
        this.value = obj;
    }

    @Override
    public final Object invoke() {
        int i = kind;
        Object obj = this.value;
        switch (i) {
            case 0:
                // The payload is cast before use, so a wrong type throws ClassCastException, while
                // a null payload prints as "checkOut(null)".
                return "checkOut(" + (Stop) obj + ")";
            case 1:
                return Eb.s_2.M((H2.j_2.a_2) obj);
            default:
                return "setUpValueProductOption ticketDetailResponsePair:" + (Pair) obj;
        }
    }
}
