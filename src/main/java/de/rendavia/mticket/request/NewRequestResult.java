/*
 * Holds the outcome of one request as one of three types: a response with its code, a signal that
 * authentication is needed, or an exception. The short constructors fill unused fields with 0 or
 * null. toOldResponseStatus turns the stored exception into an HttpResponseStatus for code that
 * still works with that class.
 */
package de.rendavia.mticket.request;

import android.content.Context;

import de.rendavia.mticket.common.DeviceUtils;
import de.rendavia.mticket.exception.HttpResponseStatusException;
import de.rendavia.mticket.exception.InvalidSignatureException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

public class NewRequestResult<T> {

    public static final int TYPE_RESPONSE = 0;
    public static final int TYPE_AUTH_REQUIRED = 1;
    public static final int TYPE_EXCEPTION = 2;

    private final int mType;
    private final int mCode;
    private final T mResponse;
    private final Exception mException;

    /**
     * For type AUTH_REQUIRED or EXCEPTION, code is 0 and response is null when the short
     * constructors are used.
     */
    public NewRequestResult(int type, int code, T response, Exception exception) {
        mType = type;
        mCode = code;
        mResponse = response;
        mException = exception;
    }

    public NewRequestResult(int code, T response) {
        this(TYPE_RESPONSE, code, response, null);
    }

    public NewRequestResult(int type) {
        this(type, 0, null, null);
    }

    public NewRequestResult(Exception exception) {
        this(TYPE_EXCEPTION, 0, null, exception);
    }

    /**
     * Converts a new request result into an old {@link HttpResponseStatus}
     * <p>
     * This method handles known error cases which can be translated directly, such as no internet, connection errors
     * or specific backend errors.
     * <p>
     * Unknown errors are converted into {@link HttpResponseStatus#UNKNOWN_ERROR}
     */
    public HttpResponseStatus toOldResponseStatus(Context context) {
        HttpResponseStatus httpResponseStatus;
        Exception exception = getException();
        // A HttpResponseStatusException already carries a full status, so that status is returned
        // unchanged and no exception is attached to it.
        if (exception instanceof HttpResponseStatusException) {
            httpResponseStatus = ((HttpResponseStatusException) exception).getHttpResponseStatus();
        } else if (exception instanceof ConnectException) {
            httpResponseStatus = new HttpResponseStatus(HttpResponseStatus.NETWORK_CONNECTION_TIMEOUT);
        } else if (exception instanceof SocketTimeoutException) {
            httpResponseStatus = new HttpResponseStatus(HttpResponseStatus.NETWORK_SOCKET_TIMEOUT);
        } else if (exception instanceof SSLException) {
            // An SSL failure is given the same code as a socket timeout, so callers cannot tell
            // the two apart by code alone.
            httpResponseStatus = new HttpResponseStatus(HttpResponseStatus.NETWORK_SOCKET_TIMEOUT);
        } else if (exception instanceof InvalidSignatureException) {
            httpResponseStatus = new HttpResponseStatus(HttpResponseStatus.INVALID_SIGNATURE);
        } else if (exception instanceof UnknownHostException) {
            // A host name that cannot be resolved means different things: with a connection the
            // server is unreachable (0), without one there is no internet (4).
            if (DeviceUtils.isConnectedToInternet(context)) {
                httpResponseStatus = new HttpResponseStatus(HttpResponseStatus.NETWORK_UNREACHABLE);
            } else {
                httpResponseStatus = new HttpResponseStatus(HttpResponseStatus.NETWORK_NO_INTERNET);
            }
        } else {
            // This branch also covers a null exception, so a plain response result becomes
            // UNKNOWN_ERROR with no exception attached.
            httpResponseStatus = new HttpResponseStatus(HttpResponseStatus.UNKNOWN_ERROR);
        }
        // Every newly built status keeps the original exception for logging and messages; a status
        // taken from the exception itself is left as it was.
        if (!(exception instanceof HttpResponseStatusException)) {
            httpResponseStatus.setException(exception);
        }
        return httpResponseStatus;
    }

    public int getCode() {
        return mCode;
    }

    public Exception getException() {
        return mException;
    }

    public T getResponse() {
        return mResponse;
    }

    public int getType() {
        return mType;
    }
}
