/*
 * Lazily builds a no-parser message with the protocol version number and the raw bytes as hex. The
 * hex conversion is done only when invoke() runs.
 */
package app.messages;

import de.rendavia.mticket.common.HexUtils;
import kotlin.jvm.functions.Function0;

public final class ProtocolVersionMessage implements Function0 {
    public final int protocolVersion;
    public final byte[] bytes;

    @Override
    public final Object invoke() {
        String hex = HexUtils.toHexString(this.bytes);
        return "Could not find parser for protocol version " + this.protocolVersion + ". (" + hex + ")";
    }

    public ProtocolVersionMessage(int protocolVersion, byte[] bytes) {
        this.protocolVersion = protocolVersion;
        this.bytes = bytes;
    }
}
