/*
 * Lazily builds an identifier-mismatch message. It compares the given identifier with the fixed
 * value 30845 and appends the bytes as hex.
 */
package app.messages;

import de.rendavia.mticket.common.HexUtils;
import kotlin.jvm.functions.Function0;

public final class IdentifierMismatchMessage implements Function0 {
    public final short identifier;
    public final byte[] bytes;

    @Override
    public final Object invoke() {
        String hex = HexUtils.toHexString(this.bytes);
        // The identifier is a short, so it prints as a signed decimal.
        return "Identifier do not match! (" + identifier + " should be " + 30845 + ", " + hex + ")";
    }

    public IdentifierMismatchMessage(short identifier, byte[] bytes) {
        this.identifier = identifier;
        this.bytes = bytes;
    }
}
