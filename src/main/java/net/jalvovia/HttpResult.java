/*
 * Immutable pair of request data and its HttpResponse; the constructor rejects a null response,
 * but data may be null, as when a request failed.
 */
package net.jalvovia;

import app.http2.HttpResponse;

public final class HttpResult<T> {
    private final T data;
    private final HttpResponse response;

    public HttpResult(T data, HttpResponse response) {
        if (response == null) {
            throw new NullPointerException("response == null");
        }
        this.response = response;
        this.data = data;
    }

    public final HttpResponse getResponse() {
        return this.response;
    }

    public final T getData() {
        return this.data;
    }
}
