/*
 * Checked exception that wraps an Error, reusing its message and keeping the Error for callers to
 * read back.
 */
package app.delegate;

import app.ticket.Error;

public final class ApiFailureException extends Exception {
    private final Error failure;

    public ApiFailureException(Error error) {
        super(error.getMessage());
        this.failure = error;
    }

    public final Error getFailure() {
        return this.failure;
    }
}
