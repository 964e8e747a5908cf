/*
 * Runs one of two jobs, chosen by kind. Kind 0 sends a LibResult's JSON, or null, to a Flutter
 * result. Any other kind calls ContextInitializer.initialize with the initializer as target and
 * the Context as argument.
 */
package app.ticket.manager;

import android.content.Context;

import appinit.ContextInitializer;
import io.flutter.plugin.common.MethodChannel;
import ticketing.LibResult;

public final class PurchasedTicketsRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public PurchasedTicketsRunnable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                LibResult libResult = (LibResult) this.argument;
                String json = libResult != null ? libResult.toJson() : null;
                ((MethodChannel.Result) this.target).success(json);
                return;
            default:
                // Exceptions from initialization are not caught and leave run.
                ContextInitializer.initialize((ContextInitializer) this.target, (Context) this.argument);
                return;
        }
    }
}
