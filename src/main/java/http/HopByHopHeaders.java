/*
 * Holds the fixed list of hop-by-hop header names, Transfer-Encoding and Upgrade, built once when
 * the class loads.
 */
package http;

import app.signet.CertificateUtils;

import java.util.List;

public final class HopByHopHeaders
{
    public static final int FLAGS = 0;
    private static final List<String> HOP_BY_HOP_HEADERS = CertificateUtils.toList(new String[]{"Transfer-Encoding", "Upgrade"});

    /**
     * Every call returns the same shared list.
     */
    public static List getHopByHopHeaders()
    {
        return HOP_BY_HOP_HEADERS;
    }
}
