/*
 * Adapts a two-argument callback, taking a check-out reminder result and a stop, to
 * ControllerImpl.onCheckOutResult, supplying the captured controller and bundle first.
 */
package app.ticket;

import app.reminder.CheckOutReminder;
import kotlin.jvm.functions.Function2;
import tracking2.Bundle2;

public final class StopPairAction implements Function2 {
    public final ControllerImpl controller;
    public final Bundle2 bundle;

    public StopPairAction(ControllerImpl controller, Bundle2 bundle) {
        this.controller = controller;
        this.bundle = bundle;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Argument order matters: the result comes first and the stop second.
        CheckOutReminder.Result result = (CheckOutReminder.Result) obj;
        Stop stop = (Stop) obj2;
        return ControllerImpl.onCheckOutResult(this.controller, this.bundle, result, stop);
    }
}
