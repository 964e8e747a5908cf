/*
 * Returns the same text as LineNotFoundMessage: the raw info's string form between a fixed prefix
 * and a period.
 */
package app.messages;

import kotlin.jvm.functions.Function0;

public final class LineNotFoundMessage2 implements Function0 {
    public final IvantoParser.RawInfo rawInfo;

    @Override
    public final Object invoke() {
        return "Could not find Line for " + this.rawInfo + ".";
    }

    public LineNotFoundMessage2(IvantoParser.RawInfo rawInfo) {
        this.rawInfo = rawInfo;
    }
}
