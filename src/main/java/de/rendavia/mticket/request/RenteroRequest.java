/*
 * Base for signed JSON requests. The constructor sets the body and JSON headers, and
 * addAuthenticationHeader adds headers for the session's auth type. addRequestSignature signs the
 * request from headers already on the connection, so auth and content headers added after it are
 * left out of the signed string. checkResponseSignature verifies the reply, and
 * handleResponseStatus turns failing statuses into exceptions. Every HMAC is keyed with the active
 * backend's API key, or an empty key when none is set.
 */
package de.rendavia.mticket.request;

import android.content.Context;

import auth2.Authorization;
import auth2.AuthorizationHeader;

import com.google.gson.JsonParseException;

import de.rendavia.mobileservice.core.HashUtils;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.GsonFactory;
import de.rendavia.mticket.common.Logger;
import de.rendavia.mticket.di.product.MainComponentLocator;
import de.rendavia.mticket.exception.AuthRequiredException;
import de.rendavia.mticket.exception.HttpResponseStatusException;
import de.rendavia.mticket.exception.InvalidSignatureException;
import de.rendavia.mticket.model.error.ErrorDialogInfo;
import de.rendavia.mticket.session.MobileShopSession;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public abstract class RenteroRequest<T> extends BaseHttpRequest<T> {

    /**
     * SimpleDateFormat is not thread-safe, so every use is synchronized on this shared instance;
     * Locale.US keeps day and month names in English, and the static block pins it to GMT.
     */
    protected static final SimpleDateFormat httpDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
    /**
     * Protected so subclasses can switch off the session's 401 handling; it is on by default.
     */
    protected boolean refreshOnUnauthorized = true;

    static {
        httpDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    public RenteroRequest(Context context, URL url) {
        super(context, url);
        // A body-less request still goes through setRequestBody so the JSON headers get set; for
        // POST the empty string becomes "{}".
        setRequestBody("");
    }

    public RenteroRequest(Context context, URL url, String requestBody) {
        super(context, url);
        setRequestBody(requestBody);
    }

    @Override
    protected final void addAuthenticationHeader() throws AuthRequiredException {
        MobileShopSession session = MainComponentLocator.getMainComponent(getContext()).getSession();
        // Each accepted auth type also adds the device identifier; any other auth type throws with
        // the endpoint path in the message.
        switch (session.getAuthType()) {
            case ANONYMOUS:
                mConnection.addRequestProperty("X-RenteRo-Anonymous", "1");
                addDeviceIdentifierHeader();
                break;
            case TCONNECT:
                mConnection.addRequestProperty("Authorization", "Bearer " + session.getTConnectAccessToken());
                addDeviceIdentifierHeader();
                break;
            case AUTHORIZATION:
                // Each stored authorization adds its own header; an empty list adds none but still
                // passes as authenticated here.
                for (Authorization authorization : session.getAuthorizations()) {
                    AuthorizationHeader header = authorization.getHeader();
                    mConnection.addRequestProperty(header.getName(), header.getTypeAndValue());
                }
                addDeviceIdentifierHeader();
                break;
            default:
                throw new AuthRequiredException("Authentication required for Endpoint: " + mUrl.getPath());
        }
    }

    // Signs the request: HMAC over the body's HMAC, host, port, path with query and selected headers.
    @Override
    protected final void addRequestSignature() {
        // The timestamp comes from the main component's network time utility; it is written to
        // X-Eos-Date and then read back into the signed string.
        Date date = new Date(MainComponentLocator.getMainComponent(getContext()).getNetworkTimeUtils().getNetworkTime());
        String formatted;
        synchronized (httpDateFormat) {
            formatted = httpDateFormat.format(date);
        }
        mConnection.setRequestProperty("X-Eos-Date", formatted);
        // A null body is stored and signed as the empty string, so later reads of mRequestBody see
        // "" instead of null.
        if (mRequestBody == null) {
            mRequestBody = "";
        }
        String bodyHmac = HashUtils.INSTANCE.getHmacSha512(mRequestBody, getApiKey());
        URL url = mConnection.getURL();
        int port = url.getPort();
        // getPort returns -1 when the URL names no port, so the scheme default is signed instead,
        // e.g. 443 for an https URL.
        if (port == -1) {
            port = url.getDefaultPort();
        }
        // Fields are joined with "|" in fixed order: body HMAC, host, port, path and query, date,
        // content type, authorization, anonymous flag, SSO header, user agent. A missing header
        // adds an empty field, so the separator count never changes; an anonymous request with no
        // SSO header or user agent ends in "||1||".
        StringBuilder builder = new StringBuilder(bodyHmac).append("|");
        builder.append(mConnection.getURL().getHost());
        builder.append("|");
        builder.append(port);
        builder.append("|");
        if (mConnection.getURL().getQuery() != null) {
            builder.append(mConnection.getURL().getPath() + "?" + mConnection.getURL().getQuery());
        } else {
            builder.append(mConnection.getURL().getPath());
        }
        builder.append("|");
        String dateHeader = mConnection.getRequestProperty("X-Eos-Date");
        if (dateHeader == null) {
            dateHeader = "";
        }
        builder.append(dateHeader);
        builder.append("|");
        String contentType = mConnection.getRequestProperty("Content-Type");
        if (contentType == null) {
            contentType = "";
        }
        builder.append(contentType);
        builder.append("|");
        String authorization = mConnection.getRequestProperty("Authorization");
        if (authorization == null) {
            authorization = "";
        }
        builder.append(authorization);
        builder.append("|");
        String anonymous = mConnection.getRequestProperty("X-RenteRo-Anonymous");
        if (anonymous == null) {
            anonymous = "";
        }
        builder.append(anonymous);
        builder.append("|");
        String sso = mConnection.getRequestProperty("X-EOS-SSO");
        if (sso == null) {
            sso = "";
        }
        builder.append(sso);
        builder.append("|");
        String userAgent = mConnection.getRequestProperty("User-Agent");
        builder.append(userAgent != null ? userAgent : "");
        mConnection.setRequestProperty("X-Api-Signature", HashUtils.INSTANCE.getHmacSha512(builder.toString(), getApiKey()));
    }

    // Checks the server's signature over the body's HMAC, date and content type.
    @Override
    protected final void checkResponseSignature(BaseHttpResponse response) throws InvalidSignatureException {
        // A null body is hashed as the empty string, and a missing date becomes an empty field.
        StringBuilder builder = new StringBuilder(HashUtils.INSTANCE.getHmacSha512(response.getBody() != null ? response.getBody() : "", getApiKey())).append("|");
        String dateHeader = response.getHeaderByName("X-Eos-Date");
        if (dateHeader == null) {
            dateHeader = "";
        }
        builder.append(dateHeader);
        builder.append("|");
        if (response.getHeaderByName("Content-Type") != null) {
            builder.append(response.getHeaderByName("Content-Type"));
        } else {
            // A missing Content-Type is signed as plain "application/json", without the charset
            // suffix that the request side sends.
            builder.append("application/json");
        }
        String expectedSignature = HashUtils.INSTANCE.getHmacSha512(builder.toString(), getApiKey());
        String signatureHeader = response.getHeaderByName("X-Api-Signature");
        // Letter case is ignored. A missing X-Api-Signature header makes equalsIgnoreCase return
        // false, so the response is rejected.
        if (!expectedSignature.equalsIgnoreCase(signatureHeader)) {
            throw new InvalidSignatureException("API-Signature " + signatureHeader + " of Server response is invalid");
        }
    }

    @Override
    protected final void handleResponseStatus(BaseHttpResponse response) throws HttpResponseStatusException {
        MobileShopSession session = MainComponentLocator.getMainComponent(getContext()).getSession();
        HttpResponseStatus status = response.getHttpResponseStatus();
        int statusCode = status.getStatusCode();
        if (statusCode == HttpURLConnection.HTTP_OK || statusCode == HttpURLConnection.HTTP_NO_CONTENT) {
            return;
        }
        if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            // A 401 still throws after the session handles the error (its logout work); that happens only for
            // account logins with valid credentials when refreshOnUnauthorized is set.
            if (this.refreshOnUnauthorized && session.isAccountLogin() && session.hasValidCredentials()) {
                session.handleError(() -> { });
            }
            throw new HttpResponseStatusException(response);
        }
        // A 404 returns like a success, with no exception and no error dialog parsed.
        if (statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
            return;
        }
        // For any other status, a non-empty body is parsed as ErrorDialogInfo and attached to the
        // status. Invalid JSON is ignored, and the exception is thrown either way.
        String body = response.getBody();
        if (body != null && !body.isEmpty()) {
            try {
                status.setErrorDialog(GsonFactory.getGson().fromJson(body, ErrorDialogInfo.class));
            } catch (JsonParseException ignored) {
                int logLevel = Logger.NONE;
            }
        }
        throw new HttpResponseStatusException(response);
    }

    protected final void addDeviceIdentifierHeader() {
        // addRequestProperty appends rather than replaces, so this check stops repeated calls from
        // sending the identifier twice.
        if (mConnection.getRequestProperties().containsKey("Device-Identifier")) {
            return;
        }
        mConnection.addRequestProperty("Device-Identifier", BackendManager.getActiveBackend().getDeviceIdentifier(getContext()));
    }

    private static String getApiKey() {
        String apiKey = BackendManager.getActiveBackend().getAPIKey();
        // A missing key falls back to the empty string so the HMAC calls never receive null.
        return apiKey != null ? apiKey : "";
    }

    protected final void setRequestBody(String requestBody) {
        // Only POST and PUT store the body: POST turns null or empty into "{}", PUT keeps it as
        // given, even null, and other methods leave mRequestBody untouched.
        if (mConnection.getRequestMethod().equals(RequestMethod.POST.key)) {
            if (requestBody == null || requestBody.length() == 0) {
                requestBody = "{}";
            }
            mRequestBody = requestBody;
        } else if (mConnection.getRequestMethod().equals(RequestMethod.PUT.key)) {
            mRequestBody = requestBody;
        }
        // Content-Type is set for every method. Content-Length counts the body's bytes in the
        // platform default charset, so "{}" gives 2, and it is "0" when there is no body.
        mConnection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        String body = mRequestBody;
        if (body != null) {
            mConnection.setRequestProperty("Content-Length", String.valueOf(body.getBytes().length));
        } else {
            mConnection.setRequestProperty("Content-Length", "0");
        }
    }

    public enum RequestMethod {
        GET("GET"),
        PUT("PUT"),
        DELETE("DELETE"),
        POST("POST");

        public final String key;

        RequestMethod(String key) {
            this.key = key;
        }
    }
}
