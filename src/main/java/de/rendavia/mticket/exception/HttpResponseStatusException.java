/*
 * Checked HTTP exception that keeps the whole response that failed, so callers can read its status
 * or body after catching it.
 */
package de.rendavia.mticket.exception;

import de.rendavia.mticket.request.BaseHttpResponse;
import de.rendavia.mticket.request.HttpResponseStatus;

public class HttpResponseStatusException extends HttpException {
    private static final long serialVersionUID = -31290193191857173L;

    private BaseHttpResponse mResponse;

    public HttpResponseStatusException(final BaseHttpResponse httpResponse) {
        // The message joins the status code and its text with " - ", so code 404 with text "Not
        // Found" gives "404 - Not Found"; a null response fails here before anything is stored.
        super(httpResponse.getHttpResponseStatus().getStatusCode() + " - "
                + httpResponse.getHttpResponseStatus().getStatusCodeMessage());
        mResponse = httpResponse;
    }

    public HttpResponseStatus getHttpResponseStatus() {
        return mResponse.getHttpResponseStatus();
    }

    public BaseHttpResponse getBaseHttpResponse() { return mResponse; }
}
