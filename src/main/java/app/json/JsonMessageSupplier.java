/*
 * Produces one of two messages on invoke, picked by kind. Kind 0 builds a "removeAll(" text ")"
 * message through appendToString. Any other kind returns an unsupported JsonArray type message
 * that names text as the key.
 */
package app.json;

import kotlin.jvm.functions.Function0;
import app.identity.BuilderAppender;

public final class JsonMessageSupplier implements Function0 {
    public final int kind;
    public final String text;

    /**
     * The constructor takes text before kind, the reverse of the field order.
     */
    public JsonMessageSupplier(String text, int kind) {
        this.kind = kind;
        this.text = text;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return BuilderAppender.appendToString(new StringBuilder("removeAll("), text, ")");
            default:
                // Every kind except 0 ends here: kind 1 with text "tags" gives the message ending
                // "Key: tags".
                return "Unsupported type inside a JsonArray in the properties - Key: " + text;
        }
    }
}
