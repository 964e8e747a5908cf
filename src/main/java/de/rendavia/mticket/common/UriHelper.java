/*
 * Helpers for URL strings and URIs. They split query strings into maps, turn relative paths into
 * https URLs on the active backend host, rewrite hosts into ASCII form, and compare two URIs by
 * host, port, scheme and path.
 */
package de.rendavia.mticket.common;

import app.backend.BackendConfig;
import de.rendavia.mticket.backend.BackendRegistry;

import java.net.IDN;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;

/**
 * Utility class for URL parsing.
 *
 */
public final class UriHelper {

    /**
     * Parses a query string.
     *
     * @param query the query string to parse.
     * @return a HashMap containing the parameters.
     */
    public static HashMap parseQuery(String query) {
        HashMap queryHashMap = new HashMap();
        // Without any '=', no pair can be found, so an empty map is returned. Keys and values are
        // not URL-decoded.
        if (query == null || !query.contains("=")) {
            return queryHashMap;
        }
        String[] params = query.split("&");
        for (String param : params) {
            String[] pair = param.split("=");
            // Only exact key=value pieces are kept, so "a=1&b&c=2=3" gives {a=1}. "k=" splits into
            // one part and is dropped, while "=v" keeps an empty key. A repeated key keeps its
            // last value.
            if (pair.length == 2) {
                queryHashMap.put(pair[0], pair[1]);
            }
        }
        return queryHashMap;
    }


    public static String formatUrl(String url) {
        /* Generate absolute URL */
        if (!url.contains("://")) {
            try {
                final BackendConfig backendConfig = BackendRegistry.requireActiveBackend();
                if (!backendConfig.getHost().endsWith("/")
                        && !url.startsWith("/"))
                    url = "/" + url;
                final URL updatedUrl = new URL("https", backendConfig.getHost(), url);
                url = updatedUrl.toString();

            } catch (final MalformedURLException e) {
                // On failure the relative url is returned, possibly with the leading slash added.
                Logger.logError(UriHelper.class.getSimpleName(), "MalformedURLException in UriHelper.formatUrl() url=" + url);
            }
        }

        return url;
    }

    public static int effectivePort(URI uri) {
        int port = uri.getPort();
        if (port == -1) {
            if ("https".equalsIgnoreCase(uri.getScheme()))
                port = 443;
            else if ("http".equalsIgnoreCase(uri.getScheme()))
                port = 80;
            else port = -1;
        }
        return port;
    }

    public static URI normalizeUri(String url) {
        if (url == null) return null;
        try {
            URI uri = new URI(url);

            String hostname;
            try {
                // The host is read through URL; it is empty when URL cannot parse the string, for
                // example for a scheme URL does not know.
                hostname = new URL(url).getHost();
            } catch (MalformedURLException e) {
                hostname = "";
            }
            // Turns Unicode host labels into their ASCII-compatible form.
            hostname = IDN.toASCII(hostname);

            // Rebuilds the URI with only the host replaced; the other parts stay as parsed.
            return new URI(uri.getScheme(), uri.getUserInfo(), hostname, uri.getPort(),
                    uri.getPath(), uri.getQuery(), uri.getFragment());
        } catch (URISyntaxException e) {
            // The message is read but not logged
            e.getMessage();
        }
        return null;
    }

    public static boolean isSameEndpoint(URI a, URI b) {
        if (a == null)
            return b == null;
        if (b == null)
            return false;

        String hostA = a.getHost();
        String hostB = b.getHost();
        // Hosts compare ignoring case, and two missing hosts count as equal.
        if (hostA == null ? hostB != null : !hostA.equalsIgnoreCase(hostB))
            return false;

        if (effectivePort(a) != effectivePort(b))
            return false;

        String schemeA = a.getScheme();
        String schemeB = b.getScheme();
        if (schemeA == null ? schemeB != null : !schemeA.equalsIgnoreCase(schemeB))
            return false;

        String pathA = a.getPath();
        String pathB = b.getPath();
        // Paths compare with case; query, fragment and user info are never compared.
        return pathA == null ? pathB == null : pathA.equals(pathB);
    }

    /**
     * True when the link's host is the given backend host (case is ignored, as in isSameEndpoint).
     */
    public static boolean isBackendMatchingUriHost(android.net.Uri uri, String backendHost) {
        // A null backend host, or a link without a host, gives false.
        return backendHost != null && backendHost.equalsIgnoreCase(uri.getHost());
    }

    /**
     * The voucher code of a voucher link: its last path segment, or null when the link has no path.
     */
    public static String getVoucherCodeID(android.net.Uri uri) {
        java.util.List<String> segments = uri.getPathSegments();
        return segments.isEmpty() ? null : segments.get(segments.size() - 1);
    }
}
