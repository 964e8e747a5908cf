/*
 * Checked exception that wraps an HTTP response. Its message is the status code, then " - ", then
 * the status message, so a null response fails in the constructor.
 */
package app.errors2;

import app.http2.HttpResponse;
import app.http2.HttpResponseStatus;

public final class ApiException2 extends Exception {
    private HttpResponse error;

    public ApiException2(HttpResponse error) {
        super(error.getStatus().getStatusCode() + " - " + error.getStatus().getStatusCodeMsg());
        this.error = error;
    }

    public final HttpResponse getError() {
        return error;
    }

    public final HttpResponseStatus getErrorDetails() {
        return this.error.getStatus();
    }
}
