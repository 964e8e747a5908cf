/*
 * Kind 0 yields the loginInternal call label, and any other kind creates a fresh TaggedLogger
 * tagged Payment.
 */
package app.ticket;

import app.logging.TaggedLogger;
import kotlin.jvm.functions.Function0;

public final class LoginMessage implements Function0 {
    public final int kind;

    public LoginMessage(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        if (this.kind != 0) {
            // This logger is built anew on every invoke.
            return new TaggedLogger("Payment");
        }
        return "loginInternal(accessToken:,expiresIn:)";
    }
}
