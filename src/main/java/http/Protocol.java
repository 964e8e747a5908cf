/*
 * Value type for a protocol name with a major and minor version, plus shared constants for
 * HTTP/1.0, HTTP/1.1, HTTP/2, SPDY/3 and QUIC/1.0 returned by static getters. Equality compares
 * the name, the major and the minor, so new Protocol("HTTP", 1, 1) equals getHttp11(). The hash
 * code is built from the same three fields, which keeps it consistent with equals. toString
 * renders the form name/major.minor.
 */
package http;

import app.ticket.HashUtils;

public final class Protocol
{
    /**
     * Because these constants keep both version parts, HTTP_2 prints as HTTP/2.0, not HTTP/2.
     */
    private static final Protocol HTTP_2 = new Protocol("HTTP", 2, 0);
    private static final Protocol HTTP_1_1 = new Protocol("HTTP", 1, 1);
    private static final Protocol HTTP_1_0 = new Protocol("HTTP", 1, 0);
    private static final Protocol SPDY_3 = new Protocol("SPDY", 3, 0);
    private static final Protocol QUIC = new Protocol("QUIC", 1, 0);
    private final String name;
    private final int major;
    private final int minor;

    public Protocol(String name, int major, int minor)
    {
        this.name = name;
        this.major = major;
        this.minor = minor;
    }

    public static final Protocol getHttp10()
    {
        return HTTP_1_0;
    }

    public static final Protocol getHttp11()
    {
        return HTTP_1_1;
    }

    public static final Protocol getHttp2()
    {
        return HTTP_2;
    }

    public static final Protocol getQuic()
    {
        return QUIC;
    }

    public static final Protocol getSpdy3()
    {
        return SPDY_3;
    }

    @Override
    public final boolean equals(Object other)
    {
        // result is always true; it is only the value returned when the minors match.
        boolean result = true;
        if (this == other)
        {
            return true;
        } else if (!(other instanceof Protocol))
        {
            return false;
        } else
        {
            Protocol otherProtocol = (Protocol) other;
            // The name check is case-sensitive, so "http" and "HTTP" are different protocols.
            if (!this.name.equals(otherProtocol.name))
            {
                return false;
            } else if (this.major != otherProtocol.major)
            {
                return false;
            } else
            {
                boolean sameMinor;
                if (this.minor == otherProtocol.minor)
                {
                    sameMinor = result;
                } else
                {
                    sameMinor = false;
                }

                return sameMinor;
            }
        }
    }

    @Override
    public final int hashCode()
    {
        // The name's hash times 31 is combined with the major through HashUtils.hashCombine, and
        // the minor's hash is then added, so all three fields compared by equals feed in.
        int nameHash = this.name.hashCode() * 31;
        int combined = HashUtils.hashCombine(this.major, nameHash, 31);
        return combined + Integer.hashCode(this.minor);
    }

    @Override
    public final String toString()
    {
        String protocolName = this.name;
        String slash = "/";
        int majorVersion = this.major;
        String dot = ".";
        int minorVersion = this.minor;
        // For example, HTTP_1_1 gives "HTTP/1.1" and QUIC gives "QUIC/1.0".
        return protocolName + slash + majorVersion + dot + minorVersion;
    }
}
