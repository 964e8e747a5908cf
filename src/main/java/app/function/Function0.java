package app.function;

/**
 * Function taking no arguments.
 */
public interface Function0<R> extends lang.Function<R> {
    R invoke();
}
