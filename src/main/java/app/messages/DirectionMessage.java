/*
 * Lazily builds a direction-not-found message with the ds003 value and the reader's bytes as hex.
 * The bytes are only read and converted if invoke() runs.
 */
package app.messages;

import app.common.ByteFormat;
import app.packets.PacketReader;
import kotlin.jvm.functions.Function0;

public final class DirectionMessage implements Function0 {
    public final short ds003;
    public final PacketReader reader;

    @Override
    public final Object invoke() {
        String hex = ByteFormat.toHex(this.reader.getBytes());
        return "Could not find direction. ds003: " + ds003 + ", bytes: " + hex;
    }

    public DirectionMessage(short ds003, PacketReader reader) {
        this.ds003 = ds003;
        this.reader = reader;
    }
}
