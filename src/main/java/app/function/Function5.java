/*
 * Declares a five-argument invoke over Objects with a Serializable fifth argument, returning
 * Object.
 */
package app.function;

import java.io.Serializable;

public interface Function5<P1, P2, P3, P4, P5, R> extends kotlin.Function<R> {
    Object invoke(Object first, Object second, Object third, Object fourth, Serializable fifth);
}
