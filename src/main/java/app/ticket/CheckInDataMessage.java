/*
 * Kind 0 yields a fixed call label, and any other kind yields a new TaggedLogger tagged Rental.
 */
package app.ticket;

import app.logging.TaggedLogger;
import kotlin.jvm.functions.Function0;

public final class CheckInDataMessage implements Function0 {
    public final int kind;

    public CheckInDataMessage(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        if (this.kind != 0) {
            // A new logger is built on every invocation.
            return new TaggedLogger("Rental");
        }
        return "getCurrentCheckInData()";
    }
}
