/*
 * Declares a two-argument action that returns a result and extends kotlin.Function.
 */
package app.function;

public interface Function2<P1, P2, R> extends kotlin.Function<R> {
    R invoke(P1 first, P2 second);
}
