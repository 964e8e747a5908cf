/*
 * Kind 0 returns the constant text Error, and every other kind returns Kotlin's Unit instance
 * instead of a string.
 */
package app.ticket;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ErrorMessage implements Function0 {
    public final int kind;

    public ErrorMessage(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        if (this.kind != 0) {
            return Unit.INSTANCE;
        }
        return "Error";
    }
}
