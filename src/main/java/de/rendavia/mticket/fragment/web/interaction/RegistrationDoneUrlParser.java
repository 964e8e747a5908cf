/*
 * Validates a URL reached after webview registration against the active backend and extracts the
 * registered username from its query. The constructor rejects any URL whose path differs from the
 * backend's registration done path. getUsername then looks up the backend's username key and
 * URL-decodes its value as UTF-8.
 */
package de.rendavia.mticket.fragment.web.interaction;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.backend.structure.Backend;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.common.UriHelper;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Map;

public class RegistrationDoneUrlParser {
    private URL mUrl;
    /**
     * Taken once at construction, so getUsername uses the same backend that validated the path.
     */
    private Backend mBackend;
    private static final String TAG = "RegistrationDoneUrlParser";

    public RegistrationDoneUrlParser(String doneUrl) throws MalformedURLException, UnknownRegistrationDoneUrlException {
        mUrl = new URL(doneUrl);
        mBackend = BackendManager.getActiveBackend();
        // The path is compared exactly, so a trailing slash or a difference in case fails; the
        // query is not part of getPath.
        if (!mUrl.getPath().equals(mBackend.getWebviewRegistrationDoneUrl())) {
            throw new UnknownRegistrationDoneUrlException(doneUrl);
        }
    }

    public String getUsername() throws UsernameNotFoundInUrlException {
        Map<String, String> arguments = UriHelper.parseQuery(mUrl.getQuery());
        if (!arguments.containsKey(mBackend.getWebviewRegistrationKeyUsername())) {
            throw new UsernameNotFoundInUrlException(mUrl.toString());
        }

        try {
            return URLDecoder.decode(arguments.get(mBackend.getWebviewRegistrationKeyUsername()), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogCat.stackTrace(TAG, "UnsupportedEncodingException ", e);
        }
        // Reached only when UTF-8 decoding throws.
        return "";
    }

    /**
     * Joins the scheme, "://", the host and the done path. The registration URL's port and path
     * are dropped, and an unparseable registration URL yields an empty string.
     */
    public static String getDoneURLWithPath(String webviewRegistrationUrl, String webviewRegistrationDoneUrl) {
        String doneUrl = "";
        try {
            URL url = new URL(webviewRegistrationUrl);
            doneUrl = url.getProtocol() + "://" + url.getHost() + webviewRegistrationDoneUrl;
        } catch (MalformedURLException e) {
            LogCat.stackTrace(TAG, e);
        }
        return doneUrl;
    }

    class UnknownRegistrationDoneUrlException extends Exception {
        private static final long serialVersionUID = -8825488614473094659L;

        public UnknownRegistrationDoneUrlException(String errorMsg) {
            super("The url called within the"
                    + "registration process differs from the done url stored in the app: " + errorMsg);
        }

    }

    class UsernameNotFoundInUrlException extends Exception {
        private static final long serialVersionUID = -8581719545381032036L;

        public UsernameNotFoundInUrlException(String errorMsg) {
            super(
                    "The url called after the registration does not contain an username: " + errorMsg);
        }

    }

}
