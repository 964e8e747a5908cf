/*
 * Kind 0 returns the checkAccessToken label, and any other kind returns the result of
 * ComponentFactoryProvider.createFactory().
 */
package app.ticket;

import app.injection.ComponentFactoryProvider;
import kotlin.jvm.functions.Function0;

public final class TokenCheckMessage implements Function0 {
    public final int kind;

    public TokenCheckMessage(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        if (this.kind != 0) {
            // It is called anew on every invocation.
            return ComponentFactoryProvider.createFactory();
        }
        return "checkAccessToken()";
    }
}
