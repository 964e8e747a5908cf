/*
 * Lazily builds a direction-not-found message. The raw info is rendered as a string only when
 * invoke() runs.
 */
package app.messages;

import kotlin.jvm.functions.Function0;

public final class DirectionNotFoundMessage implements Function0 {
    public final IvantoParser.RawInfo rawInfo;

    @Override
    public final Object invoke() {
        return "Could not find direction for " + this.rawInfo;
    }

    public DirectionNotFoundMessage(IvantoParser.RawInfo rawInfo) {
        this.rawInfo = rawInfo;
    }
}
