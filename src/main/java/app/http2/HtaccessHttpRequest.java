/*
 * Sends a GET request protected by HTTP Basic authentication, taking the credentials from the
 * htaccess store that matches the request URL. authenticate picks the first matching store entry
 * and sets the Authorization header, and checkResponse later uses that choice to log why a 401
 * happened. Request method, preparation and response handling are fixed here;
 * requiresAuthentication and parseResponse are left to subclasses.
 */
package app.http2;

import core.RequestHeaders;

import android.content.Context;
import android.util.Base64;

import app.errors2.ApiException2;
import app.model.LogMessage;

import de.rendavia.mticket.common.LogMessageRepositoryWrapper;
import de.rendavia.mticket.common.Logger;
import de.rendavia.mticket.model.log.GelfLogMessage;
import de.rendavia.mticket.model.manifest.ServerConfig;

import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;

public abstract class HtaccessHttpRequest<T> extends AbstractHttpRequest<T> {
    private ServerConfig htaccessEntry;

    public HtaccessHttpRequest(Context context, URL url) {
        super(context, url);
    }

    @Override
    protected final void configureConnection(HttpURLConnection connection) {
        try {
            connection.setRequestMethod("GET");
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final void prepare() {
    }

    @Override
    protected final void authenticate() {
        // When several entries match, only the first is used; with none, no header is sent and
        // htaccessEntry stays null for checkResponse.
        List<ServerConfig> list = RequestHeaders.getInstance(getContext()).getHtaccessStore().getEntriesFor(url);
        if (list.size() >= 1) {
            htaccessEntry = list.get(0);
            String userPassword = htaccessEntry.getUsername() + ":" + htaccessEntry.getPassword();
            // The credentials are encoded with the platform default charset; for example "user:pw"
            // becomes "Basic dXNlcjpwdw==", and NO_WRAP keeps line breaks out of the header value.
            String auth = "Basic " + Base64.encodeToString(userPassword.getBytes(), Base64.NO_WRAP);
            connection.setRequestProperty("Authorization", auth);
        }
    }

    @Override
    protected final void handleResponse(HttpResponse response) {
    }

    @Override
    protected final void checkResponse(HttpResponse response) throws ApiException2 {
        // Only 200 and 401 avoid an exception; any other code, including 204 or 404, is thrown as
        // ApiException2.
        int responseCode = response.getStatus().getStatusCode();
        switch (responseCode) {
            case HttpURLConnection.HTTP_OK:
                // everything is fine, so do nothing
                break;
            // A 401 is logged but not thrown, so execute still runs handleResponse and
            // parseResponse on the 401 response.
            case HttpURLConnection.HTTP_UNAUTHORIZED: {
                // Null means the store had no entry for this URL, so the request went out without
                // an Authorization header.
                if (htaccessEntry == null) {
                    // there was nothing found in the storage for this host
                    Logger.logError("BaseHttpRequest", "logMissingHtaccessStorageEntry() Authentication failed! No HtaccessStorageEntries available for " + url.toString());
                    LogMessage logMessage = new GelfLogMessage(GelfLogMessage.LogLevel.LEVEL_WARNING, "Found no HtaccessStorageEntries", getContext());
                    logMessage.setMessage("Found no HtaccessStorageEntries for uri " + url.toString());
                    new LogMessageRepositoryWrapper(getContext()).insertLogMessage(logMessage);
                } else {
                    // The log names host, username and realm of the chosen entry but not its
                    // password.
                    Logger.logError("BaseHttpRequest", "logWrongHtaccessStorageEntry() Authentication failed! The HtaccessStorageEntry for the host " + htaccessEntry.getHost() + " seems to be wrong");
                    LogMessage message1 = new GelfLogMessage(GelfLogMessage.LogLevel.LEVEL_WARNING, "Wrong HtaccessStorageEntry", getContext());
                    message1.setMessage("Wrong HtaccessStorageEntry for uri " + url.toString() + " host=" + htaccessEntry.getHost() + ", username= " + htaccessEntry.getUsername() + ", realm= " + htaccessEntry.getRealm());
                    new LogMessageRepositoryWrapper(getContext()).insertLogMessage(message1);
                }
                break;
            }
            default:
                throw new ApiException2(response);
        }
    }
}
