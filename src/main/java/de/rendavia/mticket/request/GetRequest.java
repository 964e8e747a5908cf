/*
 * Specialises the request base for GET, with no request signature, no response signature check,
 * and Basic authentication taken from the first stored credential whose URL matches. Status 200
 * passes and any code other than 200 or 401 throws. A 401 is logged as a credential problem
 * without throwing, so execute still hands that response to the subclass's createResponseObject.
 * Subclasses still decide whether authentication is required and how the result object is built.
 */
package de.rendavia.mticket.request;

import android.content.Context;

import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.common.LogMessageRepositoryWrapper;
import de.rendavia.mticket.di.product.MainComponentLocator;
import de.rendavia.mticket.exception.HttpResponseStatusException;
import de.rendavia.mticket.model.log.GelfLogMessage;
import de.rendavia.mticket.model.manifest.ServerConfig;

import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;

public abstract class GetRequest<T> extends BaseHttpRequest<T> {

    /**
     * Set only when addAuthenticationHeader finds a matching entry and null otherwise, which
     * selects the missing-entry log on a 401.
     */
    private ServerConfig mHtaccessStorageEntry;

    public GetRequest(Context context, URL requestUrl) {
        super(context, requestUrl);
    }

    @Override
    protected void setRequestMethod(HttpURLConnection connection) {
        try {
            // HttpURLConnection already defaults to GET, so a ProtocolException here, which is
            // only printed, leaves the method unchanged.
            connection.setRequestMethod("GET");
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void handleResponseStatus(BaseHttpResponse httpResponse) throws HttpResponseStatusException {
        int statusCode = httpResponse.getHttpResponseStatus().getStatusCode();

        // For example, 404 or 204 throws HttpResponseStatusException carrying the response, while
        // 401 returns normally after logging.
        switch (statusCode) {
            case 200:
                break;

            case 401:
                logWrongHtaccessStorageEntry();
                break;

            default:
                throw new HttpResponseStatusException(httpResponse);
        }
    }

    @Override
    protected void checkResponseSignature(BaseHttpResponse httpResponse) {
        // intentionally left blank
    }

    @Override
    protected void addAuthenticationHeader() {
        List<ServerConfig> mStorageEntryList = MainComponentLocator.getMainComponent(getContext())
                .getHtaccessRepository().getAllWithMatchingURLBlocking(mUrl);

        // With no matching entry, the request goes out without an Authorization header.
        if (mStorageEntryList.size() < 1) {
            // no credentials available for the current url
            return;
        }

        // only the first matching entry is used
        ServerConfig storageEntry = mStorageEntryList.get(0);
        mHtaccessStorageEntry = storageEntry;

        // Username and password are joined with a colon, for example name:pw, and Base64-encoded
        // by the base class.
        String credentials = storageEntry.getUsername() + ":" + storageEntry.getPassword();
        addBasicAuthenticationHeader(credentials);
    }

    @Override
    protected void addRequestSignature() {
    }

    protected void logWrongHtaccessStorageEntry() {
        if (mHtaccessStorageEntry == null) {
            logMissingHtaccessStorageEntry();
        } else {
            LogCat.e(TAG, "logWrongHtaccessStorageEntry() Authentication failed! The HtaccessStorageEntry for the host " + mHtaccessStorageEntry.getHost() + " seems to be wrong");

            GelfLogMessage gelfLogMessage = new GelfLogMessage(GelfLogMessage.LogLevel.LEVEL_WARNING, "Wrong HtaccessStorageEntry", getContext());
            // The log message names the host, username and realm but leaves out the password.
            gelfLogMessage.setMessage("Wrong HtaccessStorageEntry for uri " + mUrl.toString() + " host=" + mHtaccessStorageEntry.getHost() + ", username= " + mHtaccessStorageEntry.getUsername() + ", realm= " + mHtaccessStorageEntry.getRealm());
            LogMessageRepositoryWrapper logMessageRepositoryWrapper = new LogMessageRepositoryWrapper(getContext());
            logMessageRepositoryWrapper.insertLogMessage(gelfLogMessage);
        }
    }

    private void logMissingHtaccessStorageEntry() {
        LogCat.e(TAG, "logMissingHtaccessStorageEntry() Authentication failed! No HtaccessStorageEntries available for " + mUrl.toString());

        GelfLogMessage gelfLogMessage = new GelfLogMessage(GelfLogMessage.LogLevel.LEVEL_WARNING, "Found no HtaccessStorageEntries", getContext());
        gelfLogMessage.setMessage("Found no HtaccessStorageEntries for uri " + mUrl.toString());
        LogMessageRepositoryWrapper logMessageRepositoryWrapper = new LogMessageRepositoryWrapper(getContext());
        logMessageRepositoryWrapper.insertLogMessage(gelfLogMessage);
    }
}
