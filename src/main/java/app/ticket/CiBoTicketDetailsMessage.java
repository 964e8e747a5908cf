/*
 * Formats a getCiBoTicketDetails call label around the stored long id when invoked.
 */
package app.ticket;

import kotlin.jvm.functions.Function0;

public final class CiBoTicketDetailsMessage implements Function0 {
    public final long id;

    public CiBoTicketDetailsMessage(long id) {
        this.id = id;
    }

    @Override
    public final Object invoke() {
        StringBuilder sb = new StringBuilder();
        sb.append("getCiBoTicketDetails(");
        // append(long) prints the decimal value, so id 42 gives getCiBoTicketDetails(42).
        sb.append(this.id);
        sb.append(")");
        return sb.toString();
    }
}
