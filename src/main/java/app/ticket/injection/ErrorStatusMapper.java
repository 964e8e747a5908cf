/*
 * Error mapper that reports code 400 and maps every error to null.
 */
package app.ticket.injection;

import app.util.callback.ErrorMapper;

public final class ErrorStatusMapper implements ErrorMapper {

    @Override
    public int getCode() {
        return 400;
    }

    @Override
    public Object mapError(Throwable error) {
        return null;
    }
}
