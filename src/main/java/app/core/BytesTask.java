/*
 * One Function0 class serves two jobs, chosen by kind. Kind 0 writes the bytes into a new
 * PacketBuilder and returns it. Any other kind returns the text "folderBytes " followed by the
 * formatted bytes.
 */
package app.core;

import app.function.Function0;
import bytes.ByteFormat;
import output.BytesWriter;
import packet.PacketBuilder;
import strings.Strings;

public final class BytesTask implements Function0 {
    public final int kind;
    public final byte[] bytes;

    public BytesTask(byte[] bytes, int kind) {
        this.kind = kind;
        this.bytes = bytes;
    }

    @Override // app.function.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                PacketBuilder packetBuilder = new PacketBuilder();
                BytesWriter.write(packetBuilder, this.bytes);
                return packetBuilder;
            }
            // Every kind other than 0 lands here, so kind 1 and kind 7 behave alike.
            default:
                return Strings.concat("folderBytes ", ByteFormat.format(this.bytes));
        }
    }
}
