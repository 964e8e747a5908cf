package de.rendavia.mticket.request;

import android.content.Context;

import async.CompletionHandler;

import auth2.Authorization;
import auth2.AuthorizationHeader;

import com.google.gson.JsonParseException;

import core.MobileShopContext;

import crypto.Signatures;

import de.rendavia.mticket.backend.BackendRegistry;
import de.rendavia.mticket.common.GsonFactory;
import de.rendavia.mticket.common.Logger;
import de.rendavia.mticket.session.MobileShopSession;

import app.util3.DeviceIdHelper;

import errors.ApiException;
import app.errors2.ConnectionException;
import app.errors2.DataException;

import app.http2.AbstractHttpRequest;
import app.http2.HttpResponse;
import app.http2.HttpResponseStatus;

import response.ErrorPayload;

import strings.Concat;

import text.StringBuilders;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public abstract class RenteroRequest<T> extends AbstractHttpRequest<T> {

    /**
     * SimpleDateFormat is not thread-safe, and this instance is shared by all requests.
     */
    protected static final SimpleDateFormat httpDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
    protected boolean refreshOnUnauthorized = true;

    static {
        // Pins the formatter to GMT so the literal 'GMT' suffix matches the printed time.
        httpDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    public RenteroRequest(Context context, URL url) {
        super(context, url);
        // Goes through setRequestBody so POST gets "{}" and Content-Type and Content-Length are
        // always set.
        setRequestBody("");
    }

    public RenteroRequest(Context context, URL url, String requestBody) {
        super(context, url);
        setRequestBody(requestBody);
    }

    @Override
    protected final void authenticate() throws DataException {
        MobileShopSession session = MobileShopContext.get(getContext()).getSession();
        // Every branch except the default adds Device-Identifier; an unknown auth type fails the
        // request before sending.
        switch (session.getAuthType()) {
            case ANONYMOUS:
                this.connection.addRequestProperty("X-RenteRo-Anonymous", "1");
                addDeviceIdentifierHeader();
                break;
            case TCONNECT:
                this.connection.addRequestProperty("Authorization", "Bearer " + MobileShopContext.get(getContext()).getSession().getTConnectAccessToken());
                addDeviceIdentifierHeader();
                break;
            case AUTHORIZATION:
                for (Authorization authorization : MobileShopContext.get(getContext()).getSession().getAuthorizations()) {
                    AuthorizationHeader header = authorization.getHeader();
                    this.connection.addRequestProperty(header.getName(), header.getTypeAndValue());
                }
                addDeviceIdentifierHeader();
                break;
            default:
                throw new DataException("Authentication required for Endpoint: " + this.url.getPath());
        }
    }

    // Signs the request: HMAC over the body's HMAC, host, port, path with query and selected headers.
    @Override
    protected final void prepare() {
        // The date header is set before signing because the signature reads it back from the
        // connection.
        String formatted = httpDateFormat.format(new Date(MobileShopContext.get(getContext()).getClock().now()));
        this.connection.setRequestProperty("X-Eos-Date", formatted);
        if (this.requestBody == null) {
            this.requestBody = "";
        }
        // The body's HMAC is taken over "" when there is no body, matching the null fix just
        // above.
        String bodyHmac = Signatures.hmac(this.requestBody, BackendRegistry.requireActiveBackend().getSigningKey());
        URL url = this.connection.getURL();
        int port = url.getPort();
        // Without an explicit port, getPort() returns -1, so the scheme default (e.g. 443 for
        // https) is signed instead.
        if (port == -1) {
            port = url.getDefaultPort();
        }
        // Signed string has the form
        // bodyHmac|host|port|path?query|date|contentType|authorization|anonymous|sso|userAgent.
        // Absent headers become empty fields so the separator count stays fixed. Header order must
        // match the server's.
        StringBuilder builder = StringBuilders.of(bodyHmac, "|");
        builder.append(this.connection.getURL().getHost());
        builder.append("|");
        builder.append(port);
        builder.append("|");
        if (this.connection.getURL().getQuery() != null) {
            builder.append(this.connection.getURL().getPath() + "?" + this.connection.getURL().getQuery());
        } else {
            builder.append(this.connection.getURL().getPath());
        }
        builder.append("|");
        String requestProperty = this.connection.getRequestProperty("X-Eos-Date");
        if (requestProperty == null) {
            requestProperty = "";
        }
        builder.append(requestProperty);
        builder.append("|");
        String requestProperty2 = this.connection.getRequestProperty("Content-Type");
        if (requestProperty2 == null) {
            requestProperty2 = "";
        }
        builder.append(requestProperty2);
        builder.append("|");
        // Authorization is read here, so authenticate() has to run before prepare() or the
        // signature will not cover the header.
        String requestProperty3 = this.connection.getRequestProperty("Authorization");
        if (requestProperty3 == null) {
            requestProperty3 = "";
        }
        builder.append(requestProperty3);
        builder.append("|");
        String requestProperty4 = this.connection.getRequestProperty("X-RenteRo-Anonymous");
        if (requestProperty4 == null) {
            requestProperty4 = "";
        }
        builder.append(requestProperty4);
        builder.append("|");
        String requestProperty5 = this.connection.getRequestProperty("X-EOS-SSO");
        if (requestProperty5 == null) {
            requestProperty5 = "";
        }
        builder.append(requestProperty5);
        builder.append("|");
        String requestProperty6 = this.connection.getRequestProperty("User-Agent");
        builder.append(requestProperty6 != null ? requestProperty6 : "");
        this.connection.setRequestProperty("X-Api-Signature", Signatures.hmac(builder.toString(), BackendRegistry.requireActiveBackend().getSigningKey()));
    }

    // Checks the server's signature over the body's HMAC, date and content type.
    @Override
    protected final void handleResponse(HttpResponse response) throws ConnectionException {
        // Signature input is bodyHmac|date|contentType, signed with the same backend key as
        // requests.
        StringBuilder builder = StringBuilders.of(Signatures.hmac(response.getBody(), BackendRegistry.requireActiveBackend().getSigningKey()), "|");
        String header = response.getHeader("X-Eos-Date");
        if (header == null) {
            header = "";
        }
        builder.append(header);
        builder.append("|");
        if (response.getHeader("Content-Type") != null) {
            builder.append(response.getHeader("Content-Type"));
        } else {
            // A missing Content-Type is signed as application/json.
            builder.append("application/json");
        }
        String expectedSignature = Signatures.hmac(builder.toString(), BackendRegistry.requireActiveBackend().getSigningKey());
        String header2 = response.getHeader("X-Api-Signature");
        // Hex case is ignored. A missing signature header never matches and throws.
        if (!expectedSignature.equalsIgnoreCase(header2)) {
            throw new ConnectionException(Concat.of("API-Signature ", header2, " of Server response is invalid"));
        }
    }

    @Override
    protected final void checkResponse(HttpResponse response) throws ApiException {
        MobileShopSession session = MobileShopContext.get(getContext()).getSession();
        HttpResponseStatus status = response.getStatus();
        int statusCode = status.getStatusCode();
        // 404 also returns without error, further down, so callers must handle an empty or absent
        // body.
        if (statusCode == 200 || statusCode == 204) {
            return;
        }
        if (statusCode == 401) {
            // A 401 still throws after triggering a session refresh; the refresh happens only for
            // account logins with valid credentials when refreshOnUnauthorized is set.
            if (this.refreshOnUnauthorized && session.isAccountLogin() && session.hasValidCredentials()) {
                MobileShopSession.handleError(session, new CompletionHandler());
            }
            throw new ApiException(response);
        }
        if (statusCode == 404) {
            return;
        }
        String body = response.getBody();
        // A parseable error body is attached to the status before throwing; an unparseable one is
        // ignored and the exception still carries the raw response.
        if (body != null && !body.isEmpty()) {
            try {
                status.setErrorPayload((ErrorPayload) GsonFactory.getInstance().fromJson(ErrorPayload.class, body));
            } catch (JsonParseException ignored) {
                int logLevel = Logger.NONE;
            }
        }
        throw new ApiException(response);
    }

    protected final void addDeviceIdentifierHeader() {
        // Several auth branches call this; the check keeps the header from being added twice.
        if (this.connection.getRequestProperties().containsKey("Device-Identifier")) {
            return;
        }
        this.connection.addRequestProperty("Device-Identifier", DeviceIdHelper.getDeviceIdentifier(getContext()));
    }

    protected final void setRequestBody(String requestBody) {
        // POST bodies default to "{}" when empty. Only POST and PUT store a body; for other
        // methods the earlier requestBody stays.
        if (this.connection.getRequestMethod().equals(RequestMethod.POST.key)) {
            if (requestBody == null || requestBody.length() == 0) {
                requestBody = "{}";
            }
            this.requestBody = requestBody;
        } else if (this.connection.getRequestMethod().equals(RequestMethod.PUT.key)) {
            this.requestBody = requestBody;
        }
        this.connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        String str = this.requestBody;
        if (str != null) {
            // Content-Length counts bytes in the platform default charset, e.g. "ü" counts as 2
            // bytes in UTF-8, not 1 char.
            this.connection.setRequestProperty("Content-Length", String.valueOf(str.getBytes().length));
        } else {
            this.connection.setRequestProperty("Content-Length", "0");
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
