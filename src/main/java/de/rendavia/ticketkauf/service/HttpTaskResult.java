/*
 * Pairs a request's parsed result object with its response. The response is mandatory, while the
 * result object may be null, as for the error results built by HttpRequestTask.
 */
package de.rendavia.ticketkauf.service;

import de.rendavia.mticket.request.BaseHttpResponse;

public class HttpTaskResult<T> {
    private final BaseHttpResponse mResponse;
    private final T mResultObj;

    public HttpTaskResult(T resultObj, BaseHttpResponse response) {
        if (response == null) {
            throw new NullPointerException("response == null");
        }

        this.mResponse = response;
        this.mResultObj = resultObj;
    }

    public BaseHttpResponse getResponse() {
        return mResponse;
    }

    public T getResponseObject() {
        return mResultObj;
    }
}
