/*
 * Turns an Error into a failed result by wrapping it in ApiFailureException.
 */
package app.delegate;

import app.ticket.Error;

public final class ErrorResults {
    public static final Db.s_2.b_2 toResult(Error error) {
        return Db.t_2.a(new ApiFailureException(error));
    }
}
