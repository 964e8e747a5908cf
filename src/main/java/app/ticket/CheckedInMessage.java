/*
 * Kind 0 yields the isCheckedIn() label, and every other kind yields the stale-location dismissal
 * text. Both are constant strings.
 */
package app.ticket;

import kotlin.jvm.functions.Function0;

public final class CheckedInMessage implements Function0 {
    public final int kind;

    public CheckedInMessage(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        if (this.kind != 0) {
            return "currentLocation() lastLocation is older than 5 seconds. Dismiss.";
        }
        return "isCheckedIn()";
    }
}
