/*
 * Builds a getMyTickets call label containing the stored long id on each invocation.
 */
package app.ticket;

import kotlin.jvm.functions.Function0;

public final class GetMyTicketsMessage implements Function0 {
    public final long id;

    public GetMyTicketsMessage(long id) {
        this.id = id;
    }

    @Override
    public final Object invoke() {
        StringBuilder sb = new StringBuilder();
        sb.append("getMyTickets(");
        // An id of -3 renders as getMyTickets(-3).
        sb.append(this.id);
        sb.append(")");
        return sb.toString();
    }
}
