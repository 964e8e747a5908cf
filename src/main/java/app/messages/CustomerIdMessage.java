/*
 * Lazily builds a message about a missing customerId source followed by the raw info's string
 * form. String concatenation prints "null" when rawInfo is null.
 */
package app.messages;

import kotlin.jvm.functions.Function0;

public final class CustomerIdMessage implements Function0 {
    public final IvantoParser.RawInfo rawInfo;

    @Override
    public final Object invoke() {
        return "No dataSource for customerId specified! " + rawInfo;
    }

    public CustomerIdMessage(IvantoParser.RawInfo rawInfo) {
        this.rawInfo = rawInfo;
    }
}
