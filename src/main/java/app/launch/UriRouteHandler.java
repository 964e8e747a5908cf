/*
 * Forwards each received URI unchanged to handleDoneUri on the owner's primaryCallback1 and does
 * no filtering of its own.
 */
package app.launch;

import app.web.UriHandler;

import java.net.URI;

public final class UriRouteHandler implements UriHandler {
    public final TConnectBrowserFragment owner;

    public UriRouteHandler(TConnectBrowserFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleUri(URI uri) {
        owner.primaryCallback1().handleDoneUri(uri);
    }
}
