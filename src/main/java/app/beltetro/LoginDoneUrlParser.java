/*
 * Reads parameters from the query string of the URL reached after login. Each accessor parses the
 * query again with UriHelper.parseQuery, looks up one key and URL-decodes its value as UTF-8.
 * getAuthorizations also Base64-decodes the "authorization" value and turns the resulting JSON
 * into a LoginResponse with Gson. The constructor only checks URL syntax, so a missing parameter
 * shows up later as null, as a default value or as MissingUsernameException.
 */
package app.beltetro;

import android.util.Base64;

import auth2.Authorization;
import auth2.LoginResponse;
import de.rendavia.mticket.common.GsonFactory;
import de.rendavia.mticket.common.Logger;
import de.rendavia.mticket.common.UriHelper;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

public final class LoginDoneUrlParser
{
    final class MissingUsernameException extends Exception {

        public MissingUsernameException(String s) {
            super(s);
        }
    }
    private URL url;

    public LoginDoneUrlParser(String s) throws MalformedURLException {
        url = new URL(s);
    }

    /**
     * Returns null when "authorization" is absent, is empty after URL-decoding, or is empty after
     * Base64-decoding. Otherwise it returns whatever authorization types the parsed LoginResponse
     * holds.
     */
    public final List<Authorization> getAuthorizations() {
        String s;
        HashMap hashmap = UriHelper.parseQuery(url.getQuery());
        if (!hashmap.containsKey("authorization")) {
            return null;
        }
        String empty = "";
        try {
            s = URLDecoder.decode((String) hashmap.get("authorization"), "UTF-8");
        } catch (UnsupportedEncodingException unsupportedencodingexception) {
            Logger.logErrorWithTrace("LoginDoneUrlParser", "UnsupportedEncodingException ", unsupportedencodingexception);
            s = empty;
        }
        if (s.length() != 0) {
            // Flag 2 is Base64.NO_WRAP. Base64.decode throws IllegalArgumentException on malformed
            // input, and that exception is not caught here.
            byte decoded[] = Base64.decode(s, 2);
            s = new String(decoded, StandardCharsets.UTF_8);
        } else {
            s = empty;
        }
        if (s.length() != 0) {
            LoginResponse loginresponse = (LoginResponse) GsonFactory.getGson().fromJson(s, LoginResponse.class);
            return loginresponse.getAuthorizationTypes();
        }

        return null;
    }

    /**
     * An absent "remember_login" counts as true. A present value counts only if it decodes to
     * exactly "true", so "TRUE" or "1" give false.
     */
    public final boolean isRememberLogin()
    {
        HashMap hashmap = UriHelper.parseQuery(url.getQuery());
        if(!hashmap.containsKey("remember_login"))
        {
            return true;
        }
        try
        {
            return URLDecoder.decode((String)hashmap.get("remember_login"), "UTF-8").equals("true");
        }
        catch(UnsupportedEncodingException unsupportedencodingexception)
        {
            Logger.logErrorWithTrace("LoginDoneUrlParser", "UnsupportedEncodingException ", unsupportedencodingexception);
            return false;
        }
    }

    /**
     * Throws MissingUsernameException, with the full URL in its message, when "username" is
     * absent. It returns null only if UTF-8 decoding fails.
     */
    public final String getUsername() throws MissingUsernameException {
        HashMap hashmap = UriHelper.parseQuery(url.getQuery());
        if (!hashmap.containsKey("username")) {
            throw new MissingUsernameException((new StringBuilder()).append("The url called after the registration does not contain an username: ").append(url.toExternalForm()).toString());
        }

        try {
            return URLDecoder.decode((String) hashmap.get("username"), "UTF-8");
        } catch (UnsupportedEncodingException unsupportedencodingexception) {
            Logger.logErrorWithTrace("LoginDoneUrlParser", "UnsupportedEncodingException ", unsupportedencodingexception);
            return null;
        }
    }
}
