/*
 * Captures the status, headers and body of an HTTP response and implements Parcelable so it can be
 * passed between Android components. It is built from an open connection, from explicit parts, or
 * from a Throwable. A Throwable either supplies a wrapped response to copy or is mapped by type to
 * a numeric status. Whenever the status is not 200, setBody looks for a string message in a JSON
 * body and stores it on the status as the server message.
 */
package de.rendavia.mticket.request;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.exception.HttpResponseStatusException;
import de.rendavia.mticket.exception.InvalidSignatureException;
import de.rendavia.mticket.network.HttpHeaderList;
import de.rendavia.mticket.network.HttpUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.net.ssl.SSLException;

public class BaseHttpResponse implements Parcelable {
    private final static String TAG = "BaseHttpResponse";
    /**
     * Day and month names in this pattern are English, which is why getServerTime parses with
     * Locale.ENGLISH whatever the device locale.
     */
    private final static String DATE_SERVER_PATTERN = "EEE, d MMM yyyy HH:mm:ss z";

    /**
     * The Parcel constructor must read the fields in the same order writeToParcel writes them:
     * status, header bundle, body.
     */
    public static final Creator<BaseHttpResponse> CREATOR = new Creator<BaseHttpResponse>() {
        public BaseHttpResponse createFromParcel(Parcel in) {
            return new BaseHttpResponse(in);
        }

        public BaseHttpResponse[] newArray(int size) {
            return new BaseHttpResponse[size];
        }
    };
    private HttpResponseStatus mStatus;
    private HttpHeaderList mHeaders;
    private String mBody;

    public BaseHttpResponse(HttpURLConnection response) throws IOException {
        // Status comes first because both the stream choice below and setBody depend on it.
        setStatus(response);
        setHeader(response);
        InputStream inputStream = null;
        String body = null;

        try {
            // Codes below 400 read the input stream and all others the error stream; for example,
            // 404 reads the error stream.
            if (mStatus.getStatusCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
                inputStream = response.getInputStream();
            } else {
                inputStream = response.getErrorStream();
            }

            body = HttpUtils.convertInputStreamToString(inputStream);
        } catch (IOException e) {
            LogCat.stackTrace(TAG, e.getClass().getSimpleName() + " while reading input stream. " + e.getMessage(), e);
            // The read failure is rethrown after logging, while finally still closes the stream; a
            // failure while closing is only logged.
            throw e;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogCat.stackTrace(TAG, e);
                }
            }
        }

        setBody(body);
    }

    public BaseHttpResponse(HttpResponseStatus status, HttpHeaderList headerList, String body) {
        mStatus = status;
        mHeaders = headerList;
        setBody(body);
    }

    public BaseHttpResponse(Throwable throwable) {
        if (throwable instanceof HttpResponseStatusException) {
            HttpResponseStatusException httpResponseStatusException = (HttpResponseStatusException) throwable;

            // The wrapped response's status object is reused as is, and the body is assigned
            // directly, so setBody's message parsing does not run again.
            mStatus = httpResponseStatusException.getBaseHttpResponse().getHttpResponseStatus();
            mHeaders = httpResponseStatusException.getBaseHttpResponse().getHttpHeaderList();
            mBody = httpResponseStatusException.getBaseHttpResponse().getBody();
        } else {
            // map the exception type to an internal status code
            if (throwable instanceof ConnectException) {
                // ConnectException maps to 2, SocketTimeoutException and SSLException both to 3,
                // InvalidSignatureException to 5, UnknownHostException to 0 and any other
                // throwable to -1.
                mStatus = new HttpResponseStatus(2);
            } else if (throwable instanceof SocketTimeoutException) {
                mStatus = new HttpResponseStatus(3);
            } else if (throwable instanceof SSLException) {
                mStatus = new HttpResponseStatus(3);
            } else if (throwable instanceof InvalidSignatureException) {
                mStatus = new HttpResponseStatus(5);
            } else if (throwable instanceof UnknownHostException) {
                mStatus = new HttpResponseStatus(0);
            } else {
                mStatus = new HttpResponseStatus(-1);
            }

            // The throwable is kept on the status so callers can still reach the original cause;
            // headers and body stay null on this path.
            mStatus.setException(throwable);
        }
    }

    private BaseHttpResponse(Parcel in) {
        mStatus = in.readParcelable(HttpResponseStatus.class.getClassLoader());
        Bundle headerBundle = in.readBundle(getClass().getClassLoader());
        mHeaders = headerBundle != null ? new HttpHeaderList(headerBundle) : null;
        mBody = in.readString();
    }

    private void setStatus(HttpURLConnection response) throws IOException {
        mStatus = new HttpResponseStatus(response);
    }

    private void setHeader(HttpURLConnection response) {
        mHeaders = new HttpHeaderList(response.getHeaderFields());
    }

    private void setBody(String body) {
        mBody = body;

        // Any code other than 200 is scanned, including 201 or 204, and when no message is found
        // null is stored as the server message.
        if (mStatus.getStatusCode() != HttpURLConnection.HTTP_OK) {
            String errorMessageFromServer = getErrorMessageFromServer();
            mStatus.setServerMessage(errorMessageFromServer);

            if (mStatus.hasServerMessage()) {
                LogCat.w(TAG, "Server responds with: " + mStatus.getServerMessage());
            }
        }
    }

    /**
     * Falls back to the device clock when the Date header is missing, since parse(null) throws
     * NullPointerException, or when the header does not match the pattern.
     */
    public long getServerTime() {
        String serverDate = getHeaderByName("Date");
        long serverTime = System.currentTimeMillis();

        try {
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_SERVER_PATTERN, Locale.ENGLISH);
            serverTime = sdf.parse(serverDate).getTime();
        } catch (IllegalArgumentException | NullPointerException | ParseException e) {
            LogCat.stackTrace(TAG, e.getClass().getSimpleName() + " in getServerTimeOffset: " + e.getMessage(), e);
        }

        return serverTime;
    }

    public boolean isBodyEmpty() {
        // Only an exact {} or [] counts as empty JSON; a body such as { } with a space does not.
        return mBody == null || mBody.length() == 0 || mBody.equals("{}") || mBody.equals("[]");
    }

    public String getHeaderByName(String name) {
        // Returns null when there are no headers, as after the Throwable constructor for a
        // non-status exception, or when the header is absent.
        if (mHeaders == null || mHeaders.contains(name) == false) {
            return null;
        }

        return mHeaders.get(name);
    }

    private String getErrorMessageFromServer() {
        String message = null;
        String contentType = getHeaderByName("Content-Type");

        // The prefix check also accepts content types with parameters, such as application/json;
        // charset=utf-8.
        if (mBody != null && mBody.length() > 0 && contentType != null && contentType.startsWith("application/json")) {
            try {
                JsonParser jsonParser = new JsonParser();
                JsonElement jsonElement = jsonParser.parse(mBody);
                // Only a top-level object with a string message field yields text:
                // {"message":"Invalid ticket"} gives Invalid ticket, while {"message":42} or a
                // JSON array gives null.
                if (jsonElement.isJsonObject()) {
                    JsonObject jsonObject = jsonElement.getAsJsonObject();
                    if (jsonObject.has("message")) {
                        JsonElement element = jsonObject.get("message");
                        if (element.isJsonPrimitive()) {
                            JsonPrimitive jsonPrimitive = element.getAsJsonPrimitive();
                            if (jsonPrimitive.isString()) {
                                message = jsonPrimitive.getAsString();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any parse failure is logged and null is returned, so a malformed body does not
                // stop the response from being built.
                LogCat.stackTrace(TAG, "getErrorMessageFromServer() parsing of json body failed", e);
            }
        }

        return message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mStatus, 0);
        // The headers are null after the Throwable constructor is given an exception that is not a
        // status exception; a null bundle is written for them.
        dest.writeBundle(mHeaders != null ? mHeaders.getAsBundle() : null);
        dest.writeString(mBody);
    }

    public String getBody() {
        return mBody;
    }

    public HttpHeaderList getHttpHeaderList() {
        return mHeaders;
    }

    public HttpResponseStatus getHttpResponseStatus() {
        return mStatus;
    }
}
