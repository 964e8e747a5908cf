/*
 * URI handler that ignores the URI it receives and passes the stored callback argument to
 * onPersonalDataAdded on the owner's primaryCallback1, so every call sends the same notification.
 */
package app.launch;

import app.web.UriHandler;

import java.net.URI;

public final class OpenSessionUriHandler implements UriHandler {
    public final TConnectBrowserFragment owner;
    public final TConnectBrowserViewModel.PersonalDataMissingEvent callback;

    public OpenSessionUriHandler(TConnectBrowserFragment owner, TConnectBrowserViewModel.PersonalDataMissingEvent callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void handleUri(URI uri) {
        owner.primaryCallback1().onPersonalDataAdded(callback);
    }
}
