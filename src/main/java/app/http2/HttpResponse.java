/*
 * Holds the result of one HTTP call, status, response headers and body text, either read from a
 * finished HttpURLConnection or built from an exception, and can be passed in a Parcel. For any
 * non-200 reply the constructor also tries to pull a server message out of a JSON body and stores
 * it in the status. The Parcel constructor and writeToParcel must keep the same field order:
 * status, header bundle, body.
 */
package app.http2;

import app.text.CacheFiles;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.cookie.CookieBundle;

import app.errors2.ApiException2;
import app.errors2.ConnectionException;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import de.rendavia.mticket.common.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

public final class HttpResponse implements Parcelable {
    private HttpResponseStatus status;
    private CookieBundle headers;
    private String body;

    /**
     * The status is read first; getResponseCode completes the request, and an IOException from it
     * propagates to the caller.
     */
    public HttpResponse(HttpURLConnection connection) throws IOException {
        status = new HttpResponseStatus(connection);
        headers = new CookieBundle(connection.getHeaderFields());
        InputStream inputStream = null;
        try {
            // HttpURLConnection throws from getInputStream for codes of 400 and above, so those
            // bodies come from the error stream; for example 404 reads the error stream and 200
            // reads the input stream.
            if (status.getStatusCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
                inputStream = connection.getInputStream();
            } else {
                inputStream = connection.getErrorStream();
            }
            body = CacheFiles.convertInputStreamToString(inputStream);
        } catch (IOException e) {
            body = null;
            Logger.logErrorWithTrace("BaseHttpResponse", e.getClass().getSimpleName() + " while reading input stream. " + e.getMessage(), e);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                Logger.logStackTrace("BaseHttpResponse", e);
            }
        }

        // Every code except 200, including 204 and 3xx, goes through server-message extraction; a
        // null result replaces the empty default message.
        if (status.getStatusCode() != HttpURLConnection.HTTP_OK) {
            status.setServerMessage(getErrorMessageFromServer());
            if (status.hasServerMessage()) {
                // only the log level is read here, nothing is written
                int logLevel = Logger.level;
            }
        }
    }

    /**
     * An ApiException2 gives back the status, headers and body of the response it carries; any
     * other throwable gets a small code with null headers and body. SocketTimeoutException and
     * SSLException share the same code, and unmatched types get -1.
     */
    public HttpResponse(Throwable throwable) {
        if (throwable instanceof ApiException2) {
            ApiException2 e = (ApiException2) throwable;
            this.status = e.getError().status;
            this.headers = e.getError().headers;
            this.body = e.getError().body;
        } else {
            if (throwable instanceof ConnectException) {
                status = new HttpResponseStatus(2);
            } else if (throwable instanceof SocketTimeoutException) {
                status = new HttpResponseStatus(3);
            } else if (throwable instanceof SSLException) {
                status = new HttpResponseStatus(3);
            } else if (throwable instanceof ConnectionException) {
                status = new HttpResponseStatus(5);
            } else if (throwable instanceof UnknownHostException) {
                status = new HttpResponseStatus(0);
            } else {
                status = new HttpResponseStatus(-1);
            }
            status.setException(throwable);
        }
    }

    public String getBody() {
        return body;
    }

    /**
     * Returns null when there are no headers, which is the case for responses built from a non-API
     * throwable.
     */
    public String getHeader(String key) {
        if (headers != null && headers.contains(key)) {
            return headers.get(key);
        }
        return null;
    }

    public HttpResponseStatus getStatus() {
        return status;
    }

    private String getErrorMessageFromServer() {
        String message = null;
        final String contentType = getHeader("Content-Type");
        // startsWith also accepts types with parameters, such as "application/json;
        // charset=utf-8".
        if (body != null && body.length() > 0 && contentType != null && contentType.startsWith("application/json")) {
            try {
                // For a body like {"message":"Ticket expired"} the result is "Ticket expired";
                // {"message":42} or a top-level array gives null.
                JsonElement root = JsonParser.parseString(body);
                if (root instanceof JsonObject) {
                    JsonObject object = root.getAsJsonObject();
                    if (object.has("message")) {
                        JsonElement node = object.get("message");
                        if (node instanceof JsonPrimitive) {
                            JsonPrimitive p = ((JsonPrimitive) node);
                            if (p.isString()) {
                                message = p.getAsString();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any parse failure is logged and the method returns null.
                Logger.logErrorWithTrace("BaseHttpResponse", "getErrorMessageFromServer() parsing of json body failed", e);
            }
        }
        return message;
    }

    /**
     * Reads in the order writeToParcel writes; a null bundle gives null headers.
     */
    HttpResponse(Parcel in) {
        status = in.readParcelable(HttpResponseStatus.class.getClassLoader());
        Bundle headerBundle = in.readBundle(HttpResponse.class.getClassLoader());
        headers = headerBundle != null ? new CookieBundle(headerBundle) : null;
        body = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(status, 0);
        // headers is null for responses built from a non-API Throwable, so a null bundle is written
        // for them.
        dest.writeBundle(headers != null ? headers.getBundle() : null);
        dest.writeString(body);
    }

    public static final Parcelable.Creator<HttpResponse> CREATOR = new Parcelable.Creator<HttpResponse>() {
        @Override
        public HttpResponse createFromParcel(Parcel in) {
            return new HttpResponse(in);
        }

        @Override
        public HttpResponse[] newArray(int size) {
            return new HttpResponse[size];
        }
    };
}
