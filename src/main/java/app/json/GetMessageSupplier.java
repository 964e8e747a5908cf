/*
 * Supplies a lazily built message for a lookup. It passes "get(", the key, ") = " and "found" or
 * "not found" to appendToString.
 */
package app.json;

import kotlin.jvm.functions.Function0;
import app.ticket.ui.BooleanStringBuilder;

public final class GetMessageSupplier implements Function0<Object> {
    final String key;
    final Object value;

    public GetMessageSupplier(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        // The status depends only on whether value is null, never on its contents.
        String s = value != null ? "found" : "not found";
        return BooleanStringBuilder.appendToString(new StringBuilder("get("), key, ") = ", s);
    }
}
