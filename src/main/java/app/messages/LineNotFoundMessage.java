/*
 * Lazily builds a line-not-found message that ends with a period. The raw info's string form is
 * rendered only at invoke().
 */
package app.messages;

import kotlin.jvm.functions.Function0;

public final class LineNotFoundMessage implements Function0 {
    public final IvantoParser.RawInfo rawInfo;

    @Override
    public final Object invoke() {
        return "Could not find Line for " + rawInfo + ".";
    }

    public LineNotFoundMessage(IvantoParser.RawInfo rawInfo) {
        this.rawInfo = rawInfo;
    }
}
