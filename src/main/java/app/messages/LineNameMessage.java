/*
 * Lazily builds a could-not-find-line-name message from ds001a, ds001 and the reader's bytes in
 * hex. The bytes are read and converted only when invoke() is called.
 */
package app.messages;

import app.common.ByteFormat;
import app.packets.PacketReader;
import kotlin.jvm.functions.Function0;

public final class LineNameMessage implements Function0 {
    public final int ds001a;
    public final short ds001;
    public final PacketReader reader;

    @Override
    public final Object invoke() {
        String hex = ByteFormat.toHex(this.reader.getBytes());
        return "Could not find line name. ds001a: " + ds001a + ", ds001: " + ds001 + ", bytes: " + hex;
    }

    public LineNameMessage(int ds001a, short ds001, PacketReader reader) {
        this.ds001a = ds001a;
        this.ds001 = ds001;
        this.reader = reader;
    }
}
