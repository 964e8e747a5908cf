package de.rendavia.mticket.common;

/**
 * Conversions between byte arrays and their hexadecimal text, as the beacon classes print and
 * match UUIDs.
 */
public final class ByteUtils {

    /**
     * Upper-case hexadecimal text of the bytes, two characters per byte.
     */
    public static String bytesToHex(final byte[] bytes) {
        return HexUtils.toHexString(bytes);
    }

    /**
     * Bytes of a hexadecimal text (upper or lower case), two characters per byte.
     */
    public static byte[] hexToBytes(final String hex) {
        final int length = hex.length();
        // Expects an even length; with an odd one the last step reads past the end and throws.
        final byte[] result = new byte[length / 2];
        for (int i = 0; i < length; i += 2) {
            // Example: "1f" gives (1 << 4) + 15 = 31.
            result[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + Character.digit(hex.charAt(i + 1), 16));
        }
        return result;
    }

    private ByteUtils() {
        // Utility class
    }
}
