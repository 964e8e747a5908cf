/*
 * Single-method callback contract through which a java.net.URI is handed on.
 */
package app.web;

import java.net.URI;

public interface UriHandler {
    void handleUri(URI uri);
}
