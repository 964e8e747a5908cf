/*
 * Declares a one-argument action that returns a result and extends kotlin.Function.
 */
package app.function;

public interface Function1<P1, R> extends kotlin.Function<R> {
    R invoke(P1 value);
}
