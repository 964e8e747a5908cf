package de.rendavia.mticket.common;

import java.nio.charset.StandardCharsets;

/**
 * Custom implementation of a <i>HEX-Encoder</i> using pure byte-level computation.
 */
public final class HexEncoder {

    /**
     * Contains the ASCII-hex values of 0-9 and a-f.
     */
    private static final byte[] HEX_BYTES = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};


    /**
     * Converts a given byte array to an {@link String} representing hexadecimal characters <i>(0-9a-f)</i>.
     *
     * @param input The input byte array.
     * @return The hex-encoded string. An empty string if the input is empty.
     */
    public static String toHexString(final byte[] input) {
        int offset = 0;
        // Two output bytes per input byte, lower-case, unlike HexUtils.
        final byte[] hex = new byte[input.length << 1];
        for (final byte b : input) {
            // The 0xFF mask stops sign extension so bytes from 0x80 up index within the table.
            hex[offset++] = HEX_BYTES[(b & 0xFF) >>> 4];
            hex[offset++] = HEX_BYTES[b & 0x0F];
        }

        // The output holds only ASCII digits and letters, so decoding as UTF-8 keeps one character
        // per byte.
        return new String(hex, StandardCharsets.UTF_8);
    }

    private HexEncoder() {
        // Hidden
    }
}
