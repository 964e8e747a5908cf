/*
 * Produces the same text as DirectionNotFoundMessage: a fixed prefix followed by the raw info's
 * string form, built on invoke().
 */
package app.messages;

import kotlin.jvm.functions.Function0;

public final class DirectionNotFoundMessage2 implements Function0 {
    public final IvantoParser.RawInfo rawInfo;

    @Override
    public final Object invoke() {
        return "Could not find direction for " + this.rawInfo;
    }

    public DirectionNotFoundMessage2(IvantoParser.RawInfo rawInfo) {
        this.rawInfo = rawInfo;
    }
}
