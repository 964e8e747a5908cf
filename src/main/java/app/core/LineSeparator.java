/*
 * Encodes the CRLF line break as UTF-8 once at class load and serves that array.
 */
package app.core;

import app.text2.Charsets;
import encoding.StringEncoding;

public final class LineSeparator {
    public static final int STABLE;
    private static final byte[] separatorBytes;

    static {
        STABLE = 0;
        separatorBytes = StringEncoding.encode("\r\n", Charsets.UTF_8);
    }

    /**
     * The same array is returned on every call, so any write into it is seen by all callers.
     */
    public static final byte[] getSeparatorBytes() {
        return separatorBytes;
    }
}
