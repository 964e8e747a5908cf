/*
 * Runs one HTTP exchange over HttpURLConnection: the constructor opens the connection, sets
 * timeouts and common headers, and lets a subclass configure it, while execute drives the subclass
 * hooks in a fixed order. execute calls authenticate when requiresAuthentication is true, then
 * prepare, then sends requestBody for POST or PUT or simply connects. It reads the whole reply
 * into an HttpResponse, disconnects, then calls checkResponse, handleResponse and parseResponse.
 * The connection field is shared state that subclasses change in configureConnection, authenticate
 * and prepare before execute sends it.
 */
package app.http2;

import core.RequestHeaders;

import android.content.Context;

import app.cookie.CookieBundle;

import app.errors2.ApiException2;
import app.errors2.ConnectionException;
import app.errors2.DataException;

import app.prefs.SharedPrefs;

import de.rendavia.mticket.backend.BackendRegistry;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public abstract class AbstractHttpRequest<ResponseObject> {
    protected String threadName = "BaseHttpRequest";
    protected URL url;
    protected HttpURLConnection connection;
    private final Context context;
    protected String requestBody;

    private HttpResponse mLastResponse;

    public AbstractHttpRequest(Context context, URL url) {
        this.context = context;
        this.url = url;

        // set to false, to not reuse connection
        System.setProperty("http.keepAlive", "false");

        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            connection.setDoInput(true);
            // Timeouts are in milliseconds, so 30 s to connect and 60 s per read; a read timeout
            // surfaces as SocketTimeoutException.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);

            // Runs inside the base constructor, before any subclass field initializer or
            // constructor body, so implementations can rely only on the connection argument and
            // base-class state.
            configureConnection(connection);

            int port = url.getPort();
            if (port == -1) {
                port = url.getDefaultPort();
            }

            connection.setRequestProperty("Host", url.getHost() + ":" + port);
            // Uses the stored customer language, or "en" when none has been saved.
            connection.setRequestProperty("Accept-Language", SharedPrefs.getString(context, MobileShopPrefKey.CUSTOMER_LANGUAGE, "en"));
            connection.setRequestProperty("Accept-Charset", "utf-8");
            connection.setRequestProperty("User-Agent", BackendRegistry.requireActiveBackend().getUserAgent(context));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must set the request method; execute writes requestBody only for POST or PUT, and
     * getOutputStream needs doOutput to be enabled here.
     */
    protected abstract void configureConnection(HttpURLConnection connection);

    protected abstract void prepare();

    protected abstract boolean requiresAuthentication();

    /**
     * Called before prepare, and only when requiresAuthentication returns true, so it can add
     * headers such as Authorization to the connection.
     */
    protected abstract void authenticate() throws DataException;

    protected abstract void handleResponse(HttpResponse response) throws ConnectionException;

    /**
     * Runs before handleResponse; if it throws, handleResponse and parseResponse are skipped and
     * getLastResponse keeps its previous value.
     */
    protected abstract void checkResponse(HttpResponse response) throws ApiException2;

    protected abstract ResponseObject parseResponse(HttpResponse response);

    /**
     * connection is null if openConnection threw in the constructor, hence the check.
     */
    public final void disconnect() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * The created value only ends up in the thread name, and the calling thread keeps that name
     * after this method returns.
     */
    public final ResponseObject execute(String created) throws DataException, ApiException2, ConnectionException, IOException {
        threadName = "BaseHttpRequest-" + created;
        Thread.currentThread().setName(threadName);
        HttpURLConnection connection;
        CookieBundle requestCookies;
        Context context = this.context;
        if (requiresAuthentication()) {
            authenticate();
        }

        prepare();

        connection = this.connection;
        requestCookies = new CookieBundle(connection.getRequestProperties());

        // Only these two methods carry a body; a POST or PUT with a null requestBody takes the
        // plain connect branch.
        boolean useContent = connection.getRequestMethod().equals("POST") || connection.getRequestMethod().equals("PUT");
        if (useContent && requestBody != null) {
            // write content
            OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream(), StandardCharsets.UTF_8);
            // getOutputStream has already opened the connection, so the monitor is notified before
            // the body is written.
            RequestHeaders.getInstance(context).getRequestMonitor().onRequest();
            writer.write(requestBody);
            writer.close();
        } else {
            RequestHeaders.getInstance(context).getRequestMonitor().onRequest();
            connection.connect();
        }

        // Building the response calls getResponseCode, which completes the request and reads the
        // body into memory, so the connection can be released right after.
        HttpResponse response = new HttpResponse(connection);

        connection.disconnect();

        checkResponse(response);
        handleResponse(response);

        // Set only after both checks passed, so a response rejected by checkResponse is never
        // stored here.
        mLastResponse = response;
        return parseResponse(response);
    }

    protected final Context getContext() {
        return context;
    }

    /**
     * Null until an execute call has got past checkResponse and handleResponse.
     */
    public final HttpResponse getLastResponse() {
        return mLastResponse;
    }
}
