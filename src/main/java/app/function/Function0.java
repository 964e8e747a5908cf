/*
 * Declares a result-returning action that takes no arguments and extends kotlin.Function.
 */
package app.function;

public interface Function0<R> extends kotlin.Function<R> {
    R invoke();
}
