/*
 * Completion callback whose kind picks the action. Kind 0 returns ControllerImpl.onTripResumed for
 * the target controller, and any other kind disposes the target handle and returns Unit.
 */
package app.ticket;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.DisposableHandle;

public final class ResultCallbackHandler implements Function1 {
    public final int kind;
    public final Object target;

    public ResultCallbackHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        // The argument is cast to Throwable before dispatch, so a non-Throwable argument throws
        // ClassCastException, while null passes.
        Throwable cause = (Throwable) obj;
        switch (kind) {
            case 0:
                return ControllerImpl.onTripResumed((ControllerImpl) this.target);
            default:
                ((DisposableHandle) this.target).dispose();
                return unit;
        }
    }
}
