/*
 * Declares a four-argument action that returns a result and extends kotlin.Function.
 */
package app.function;

public interface Function4<P1, P2, P3, P4, R> extends kotlin.Function<R> {
    R invoke(P1 first, P2 second, P3 third, P4 fourth);
}
