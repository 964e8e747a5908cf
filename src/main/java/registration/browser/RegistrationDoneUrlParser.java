/*
 * Checks a URL against the active backend's registration-done path and reads the username from its
 * query string. The constructor parses the URL and throws UrlMismatchException when its path
 * differs from the configured path. extractUsername then looks up the backend's username key in
 * the parsed query and URL-decodes its value. buildUrlWithPath joins another URL's scheme and host
 * with a path to form the prefix the fragment tests against.
 */
package registration.browser;

import app.backend.BackendConfig;

import de.rendavia.mticket.backend.BackendRegistry;
import de.rendavia.mticket.common.Logger;
import de.rendavia.mticket.common.UriHelper;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;

public final class RegistrationDoneUrlParser {
    private URL url;
    private BackendConfig config;

    public RegistrationDoneUrlParser(String urlString) throws UrlMismatchException, MalformedURLException {

        this.url = new URL(urlString);
        this.config  = BackendRegistry.requireActiveBackend();

        // Exact string match: a trailing slash or a change in letter case fails.
        if(!url.getPath().equals(config.getRegistrationDoneUrl())){
            throw new UrlMismatchException("The url called within the" +
                    "registration process differs from the done url stored in the app: " + urlString);
        }

    }

    public static String buildUrlWithPath(String url, String path){
        String returnString;

        try {
            URL inputUrl = new URL(url);
            returnString = inputUrl.getProtocol() + "://" + inputUrl.getHost() + path;
        } catch (MalformedURLException ex) {
            Logger.logStackTrace("RegistrationDoneUrlParser", ex);
            returnString = "";
        }
        return returnString;
    }

    public final String extractUsername() throws MissingUsernameException {
        HashMap<String, String> query_pairs = UriHelper.parseQuery(url.getQuery());

        // A missing key throws instead of returning an empty name.
        if(!query_pairs.containsKey(config.getRegistrationKeyUsername())){
            throw new MissingUsernameException("The url called after the registration does not contain an username: " + url.toString());
        }

        String username = "";

        try{
            // UTF-8 decoding turns plus signs into spaces and percent escapes into characters, so
            // a%40b+c becomes a@b c.
            username = URLDecoder.decode(query_pairs.get(config.getRegistrationKeyUsername()), "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            Logger.logErrorWithTrace("RegistrationDoneUrlParser", "UnsupportedEncodingException ", ex);
        }
        return username;

    }

    /**
     * Thrown by the constructor when the URL path differs from the configured done path.
     */
    final class UrlMismatchException extends Exception{
        public UrlMismatchException(String message){
            super(message);
        }
    }

    /**
     * Thrown by extractUsername when the query lacks the username key.
     */
    final class MissingUsernameException extends Exception{
        public MissingUsernameException(String message){
            super(message);
        }
    }
}
