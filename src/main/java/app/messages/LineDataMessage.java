/*
 * Lazy supplier whose fields are read according to kind. Kind 0 expects a line name String and a
 * PacketReader, and yields a could-not-find-data message with the bytes as hex. Any other kind
 * passes a SerialDescriptor and a Json instance to C_2.a and returns its result.
 */
package app.messages;

import app.common.ByteFormat;
import app.packets.PacketReader;
import app.ticket.ui.BooleanStringBuilder;
import kotlin.jvm.functions.Function0;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.json.Json;
import yc.C_2;

public final class LineDataMessage implements Function0 {
    public final int kind;
    /**
     * Declared as Object so that one class serves both kinds. A wrong type for the chosen kind
     * throws ClassCastException inside invoke().
     */
    public final Object first;
    public final Object second;

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                String hex = ByteFormat.toHex(((PacketReader) this.second).getBytes());
                return BooleanStringBuilder.buildMessage(
                                new StringBuilder("Could not find data for line with name '"),
                                (String) this.first,
                                "'. Bytes: ",
                                hex
                );
            default:
                return C_2.a((SerialDescriptor)this.first, (Json)this.second);
        }
    }

    public LineDataMessage(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }
}
