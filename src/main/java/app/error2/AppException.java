package app.error2;

/**
 * Unchecked wrapper, so callers need no throws clause to propagate it.
 */
public final class AppException extends RuntimeException {
    public AppException(String str) {
        super(str);
    }

    public AppException(String str, Throwable th) {
        super(str, th);
    }
}
