/*
 * For kind 0, calls the given listener's onCheckedIn with an Error built from
 * ErrorCode.NoActiveCheckIn and two nulls, then returns Unit. Other kinds return null without
 * using the argument.
 */
package app.ticket;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class NoActiveCheckInHandler implements Function1 {
    public final int kind;

    public NoActiveCheckInHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        if (this.kind != 0) {
            return null;
        }
        Unit unit = Unit.INSTANCE;
        ((CheckInController.Listener) obj).onCheckedIn(new Error(ErrorCode.NoActiveCheckIn, null, null));
        return unit;
    }
}
