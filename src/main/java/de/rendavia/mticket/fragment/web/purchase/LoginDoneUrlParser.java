/*
 * Reads the outcome of a web login from the query of the URL given to the constructor. Each getter
 * parses the query again with UriHelper.parseQuery and URL-decodes only the value it needs, so the
 * getters can be called in any order. PurchaseWebViewClient uses it to get the authorizations, the
 * username and the remember-login flag before starting a session.
 */
package de.rendavia.mticket.fragment.web.purchase;

import android.util.Base64;

import de.rendavia.mticket.common.GsonUtils;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.common.UriHelper;
import auth2.Authorization;
import auth2.LoginResponse;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Class to find out some information about the url called after registration
 */
public class LoginDoneUrlParser {

    private static final String TAG = "LoginDoneUrlParser";

    private static final String USERNAME = "username";
    private static final String AUTHHEADER = "authorization";
    private static final String REMEMBERLOGIN = "remember_login";

    private URL mUrl;


    public LoginDoneUrlParser(String url) throws MalformedURLException {
        this.mUrl = new URL(url);
    }

    /**
     * A missing username parameter is thrown as an exception that carries the full URL. The value
     * is URL-decoded, so 'a%40b+c' becomes 'a@b c'. UTF-8 is a charset every Java platform must
     * support, so the null return in the catch is not reached in practice.
     */
    public String getUsername() throws UsernameNotFoundInUrlException {
        Map<String, String> params = UriHelper.parseQuery(mUrl.getQuery());

        if (!params.containsKey(USERNAME)) {
            throw new UsernameNotFoundInUrlException(mUrl.toExternalForm());
        }

        try {
            return URLDecoder.decode(params.get(USERNAME), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogCat.stackTrace(TAG, "UnsupportedEncodingException ",e);
            return null;
        }
    }

    /**
     * Returns null when the authorization parameter is absent or decodes to an empty string.
     * Otherwise the value is decoded three times: first URL-decoded, then Base64-decoded with
     * NO_WRAP, then read as UTF-8 text. Gson parses that text as a LoginResponse, whose
     * authorization types are returned.
     */
    public List<Authorization> getAuthorizations(){
        Map<String, String> params = UriHelper.parseQuery(mUrl.getQuery());

        if (!params.containsKey(AUTHHEADER)){
            return null;
        }

        String base64Authorization = "";
        try {
            base64Authorization = URLDecoder.decode(params.get(AUTHHEADER), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogCat.stackTrace(TAG, "UnsupportedEncodingException ",e);
        }
        String authorizationData = "";
        if (base64Authorization.length() != 0) {
            authorizationData = new String(Base64.decode(base64Authorization, Base64.NO_WRAP), StandardCharsets.UTF_8);
        }

        List<Authorization> authorizations = null;

        if (authorizationData.length() != 0) {
            LoginResponse loginResponse = GsonUtils.getGson().fromJson(authorizationData, LoginResponse.class);
            authorizations = loginResponse.getAuthorizationTypes();
        }
        return authorizations;
    }

    /**
     * Defaults to true when the parameter is absent. Otherwise only the exact lowercase value
     * 'true' gives true, so 'TRUE' or '1' give false.
     */
    public boolean getRememberLogin() {
        Map<String, String> params = UriHelper.parseQuery(mUrl.getQuery());
        if (!params.containsKey(REMEMBERLOGIN)){
            return true;
        }

        try {
            String rememberLogin = URLDecoder.decode(params.get(REMEMBERLOGIN), "UTF-8");
            return rememberLogin.equals("true");
        } catch (UnsupportedEncodingException e) {
            LogCat.stackTrace(TAG, "UnsupportedEncodingException ",e);
            return false;
        }

    }

    class UsernameNotFoundInUrlException extends Exception{
        public UsernameNotFoundInUrlException(String url){
            super("The url called after the registration does not contain an " +
                    "username: " + url);
        }
    }

    class AuthorizationNotFoundInUrlException extends Throwable {
        public AuthorizationNotFoundInUrlException(String url) {
            super("The url called after the login does not contain a Authorization Header: " + url);
        }
    }
}
