package de.rendavia.mticket.common;

/**
 * Provides a utility method for converting binary data into a string of ASCII characters representing
 * the data in hexadecimal format.
 */
public final class HexUtils {

    public static final int NONE = 0;

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Converts a byte array to its upper-case hexadecimal representation.
     *
     * @param input - The input byte array that shall be converted to hex representation.
     * @return The hexadecimal representation of the input array in form of a {@link String} containing ASCII characters.
     * The result string is empty if an empty input array is provided.
     */
    public static String toHexString(final byte[] input) {
        // Each input byte yields exactly two characters, so the result length is twice the input
        // length, for example 3 bytes give 6 characters.
        final char[] result = new char[input.length << 1];
        int offset = NONE;

        for (final byte b : input) {
            // Masking with 0xFF first keeps negative bytes from sign-extending, so 0xAB gives
            // index 10 ('A') instead of a negative index.
            result[offset++] = HEX_DIGITS[(b & 0xFF) >>> 4];
            // The low nibble selects the second character, for example 0xAB gives index 11 ('B').
            result[offset++] = HEX_DIGITS[b & 0x0F];
        }

        return new String(result);
    }

    private HexUtils() {
        // Utility class
    }
}
