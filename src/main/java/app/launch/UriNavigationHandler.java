/*
 * URI handler that ignores the URI it is given and calls the owner's U().i() on every invocation.
 */
package app.launch;

import app.web.UriHandler;

import java.net.URI;

public final class UriNavigationHandler implements UriHandler {
    public final TConnectBrowserFragment owner;

    public UriNavigationHandler(TConnectBrowserFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleUri(URI uri) {
        owner.U().i();
    }
}
