/*
 * Runs one HTTP exchange through an HttpURLConnection that the constructor opens and fills with
 * common headers, while subclasses choose the method, authentication, signing and status rules.
 * execute() names the thread, adds authentication if required and signs, then either writes the
 * body for POST or PUT or just connects. receiveResponse reads the whole response, disconnects,
 * and runs the status check, the signature check and the dynamic-content flag in that order before
 * the subclass builds the result. The connection is opened once per instance, so each instance
 * serves a single call.
 */
package de.rendavia.mticket.request;

import android.content.Context;
import android.util.Base64;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.di.product.MainComponentLocator;
import de.rendavia.mticket.exception.AuthRequiredException;
import de.rendavia.mticket.exception.HttpResponseStatusException;
import de.rendavia.mticket.exception.InvalidSignatureException;
import de.rendavia.mticket.network.HttpHeaderList;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.SharedPrefs;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public abstract class BaseHttpRequest<ResponseObject> {

    protected static final String TAG = "BaseHttpRequest";

    private static final int DEFAULT_CONNECTION_TIMEOUT = 30000;
    private static final int DEFAULT_SOCKET_TIMEOUT = 60000;

    private final Context mContext;
    protected URL mUrl;
    protected HttpURLConnection mConnection;
    protected String mRequestBody;

    private long mStartTimestamp = 0;
    // Used as thread name for Thread.currentThread().setName while executing the request
    protected String fullTAG = TAG;

    private BaseHttpResponse mHttpResponse;

    public BaseHttpRequest(Context context, URL requestUrl) {
        this.mContext = context;
        this.mUrl = requestUrl;

        // This system property applies to the whole process, so it turns off keep-alive for every
        // later connection, not just this one.
        System.setProperty("http.keepAlive", "false");

        try {
            mConnection = (HttpURLConnection) requestUrl.openConnection();
            mConnection.setUseCaches(false);
            mConnection.setInstanceFollowRedirects(true);
            mConnection.setDoInput(true);

            mConnection.setConnectTimeout(DEFAULT_CONNECTION_TIMEOUT);
            mConnection.setReadTimeout(DEFAULT_SOCKET_TIMEOUT);

            // Called from the constructor, so a subclass override runs before that subclass's own
            // field initialisers and must not rely on them.
            setRequestMethod(mConnection);

            String host = requestUrl.getHost();

            int port = requestUrl.getPort();
            if (port == -1) {
                // use default port
                port = requestUrl.getDefaultPort();
            }
            String portString = Integer.toString(port);
            mConnection.setRequestProperty("Host", host + ":" + portString);

            mConnection.setRequestProperty("Accept-Language", getAppLanguage(mContext));
            mConnection.setRequestProperty("Accept-Charset", "utf-8");
            mConnection.setRequestProperty("User-Agent", getUserAgent(getContext()));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected abstract ResponseObject createResponseObject(BaseHttpResponse httpResponse);

    protected abstract void setRequestMethod(HttpURLConnection connection);

    protected abstract void handleResponseStatus(BaseHttpResponse httpResponse) throws HttpResponseStatusException;

    protected abstract boolean isAuthenticationRequired();

    protected abstract void addAuthenticationHeader() throws AuthRequiredException;

    protected abstract void addRequestSignature();

    protected abstract void checkResponseSignature(BaseHttpResponse httpResponse) throws InvalidSignatureException;

    protected void addBasicAuthenticationHeader(String credentials) {
        // NO_WRAP keeps the encoded value on one line, as a header needs; for example user:pass
        // gives Basic dXNlcjpwYXNz.
        String encodedCredentials = Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
        mConnection.setRequestProperty("Authorization", "Basic " + encodedCredentials);
    }

    protected static String getUserAgent(Context context) {
        return BackendManager.getActiveBackend().getUserAgent(context);
    }

    protected static String getAppLanguage(Context context) {
        return SharedPrefs.readString(context, MobileShopPrefKey.CUSTOMER_LANGUAGE, "en");
    }

    public ResponseObject executeWithName(String name) throws HttpResponseStatusException, InvalidSignatureException, IOException, AuthRequiredException {
        fullTAG = TAG + "-" + name;
        return execute();
    }

    public ResponseObject execute() throws HttpResponseStatusException, InvalidSignatureException, IOException, AuthRequiredException {
        Thread.currentThread().setName(fullTAG);

        // All headers, including authentication and signature, must be set before the connection
        // opens, because HttpURLConnection rejects request property changes once connected.
        if (isAuthenticationRequired()) {
            addAuthenticationHeader();
        }
        addRequestSignature();

        HttpHeaderList headerList = new HttpHeaderList(mConnection.getRequestProperties());

        // A body is written only for POST or PUT with a non-null body; getOutputStream opens the
        // connection itself, so connect() is needed only in the other branch.
        if ((mConnection.getRequestMethod().equals("POST") || mConnection.getRequestMethod().equals("PUT")) && mRequestBody != null) {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(mConnection.getOutputStream(), StandardCharsets.UTF_8);
            mStartTimestamp = MainComponentLocator.getMainComponent(mContext).getNetworkTimeUtils().getNetworkTime();
            outputStreamWriter.write(mRequestBody);
            outputStreamWriter.close();
        } else {
            mStartTimestamp = MainComponentLocator.getMainComponent(mContext).getNetworkTimeUtils().getNetworkTime();
            mConnection.connect();
        }

        // If receiveResponse throws, mHttpResponse keeps its earlier value, so getResponse()
        // returns null after a failed first call.
        mHttpResponse = receiveResponse(mConnection);
        return createResponseObject(mHttpResponse);
    }

    protected BaseHttpResponse receiveResponse(HttpURLConnection connection) throws InvalidSignatureException, IOException, HttpResponseStatusException {
        BaseHttpResponse httpResponse = new BaseHttpResponse(connection);
        connection.disconnect();

        // A status failure throws before the signature is checked, and the dynamic-content flag is
        // recorded only when both checks pass.
        handleResponseStatus(httpResponse);
        checkResponseSignature(httpResponse);

        checkDynamicContentRequired(httpResponse);

        return httpResponse;
    }

    private void checkDynamicContentRequired(BaseHttpResponse httpResponse) {
        final String headerName = "X-Eos-Dynamic-Content-Required";
        final String isDynamicContentRequiredHeader = httpResponse.getHeaderByName(headerName);
        if (isDynamicContentRequiredHeader != null) {
            // Only 1 sets the flag to true; any other value, such as 0 or true, sets it false, and
            // a missing header leaves the session unchanged.
            boolean isDynamicContentRequired = "1".equalsIgnoreCase(isDynamicContentRequiredHeader);
            MainComponentLocator.getMainComponent(getContext()).getSession().setIsDynamicContentRequired(isDynamicContentRequired);
        }
    }

    public void cancel() {
        if (mConnection != null) {
            mConnection.disconnect();
        }
    }

    protected Context getContext() {
        return mContext;
    }

    public BaseHttpResponse getResponse() {
        return mHttpResponse;
    }
}
