/*
 * Wraps a no-argument action so it runs only when skip is false; either way invoke returns Unit,
 * so callers get the same result whether or not the action ran.
 */
package app.compose;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class ConditionalAction implements Function0 {
    public final boolean skip;
    public final Function0 action;

    public ConditionalAction(boolean skip, Function0 action) {
        this.skip = skip;
        this.action = action;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        if (!this.skip) {
            this.action.invoke();
        }
        return Unit.INSTANCE;
    }
}
