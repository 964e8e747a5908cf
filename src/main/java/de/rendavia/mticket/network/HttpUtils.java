package de.rendavia.mticket.network;

import de.rendavia.mticket.common.LogCat;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

/**
 * This class contains utilities for network communication.
 *
 */
public class HttpUtils {

    /** The Debug-Tag for this class. Prepended to all Log messages of this class. */
    private final static String TAG = "HttpUtils";

    /** The constructor is private, because it contains only static methods. */
    private HttpUtils() {
        // The constructor is private, because this class contains only static methods.
    }

    /**
     * This method escapes all non-ascii characters of a given String (e.g. in Json-String).
     *
     * @param text String to be escaped
     *
     * @return escaped String
     */
    public static String escapeNonASCIIChars(final String text) {
        final StringBuffer sb = new StringBuffer();

        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);

            // The check works per UTF-16 unit, so a surrogate pair comes out as two escapes.
            if ((ch >= 0x0020) && (ch <= 0x007e)) {
                sb.append(ch);

            } else {
                sb.append("\\u");

                final String hex = Integer.toHexString(text.charAt(i) & 0xFFFF);

                for (int j = 0; j < 4 - hex.length(); j++) {
                    sb.append("0");
                }
                sb.append(hex.toLowerCase(Locale.ENGLISH));
            }
        }

        return sb.toString();
    }

    /**
     * Converts inputStream to String. Line breaks are not kept.
     *
     * @param inputStream incoming inputStream
     *
     * @return the result string
     */
    public static String convertInputStreamToString(final InputStream inputStream) throws IOException {
        // Uses the platform default charset, and readLine drops the line terminators.
        final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        String result = "";
        try {
            // Lines are joined with no separator, so "a\nb" yields "ab".
            while ((line = bufferedReader.readLine()) != null)
                result += line;

        } catch (IOException e) {
            // A read error is logged and passed on, so a broken body is never taken as complete.
            LogCat.e(TAG, e.getClass().getSimpleName() + " in convertInputStreamToString(): " + e.getMessage());
            throw e;
        } finally {
            try {
                // Closes the caller's stream in every case, so the stream cannot be read again
                // afterwards.
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Convert inputstream to byte array.
     *
     * @param inputStream incoming byte stream
     *
     * @return byte array, or null if reading the stream fails
     */
    public static byte[] convertInputStreamToByteArray(final InputStream inputStream) {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        int bytesRead;
        byte[] data = new byte[1024];
        try {
            // Copies the stream in 1024-byte chunks until end of stream. On an IOException null
            // is returned.
            while ((bytesRead = inputStream.read(data)) != -1) {
                result.write(data, 0, bytesRead);
            }

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                // The stream is always closed, even when reading fails.
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result.toByteArray();
    }

}
