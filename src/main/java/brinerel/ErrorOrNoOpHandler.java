/*
 * A one-argument function whose kind picks what it does. Kind 0 casts the argument to a Throwable
 * and logs its message under the BrineRelFragment tag. Any other kind casts the argument to a
 * Result and does nothing with it. Both branches return Unit.
 */
package brinerel;

import core.Result;
import core.Unit;

import app.function.Function1;

import de.rendavia.mticket.common.Logger;

public final class ErrorOrNoOpHandler implements Function1 {
    public final int kind;

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                Throwable throwable = (Throwable) obj;
                int defaultType = BackendSelectionFragment.DEFAULT_TYPE;
                Logger.logError("BrineRelFragment", throwable.getMessage());
                return Unit.INSTANCE;
            default:
                Result result = (Result) obj;
                return Unit.INSTANCE;
        }
    }

    public ErrorOrNoOpHandler(int kind) {
        this.kind = kind;
    }
}
