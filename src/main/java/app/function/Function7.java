/*
 * Marks a function type with seven parameter slots, declaring no method itself.
 */
package app.function;

public interface Function7<P1, P2, P3, P4, P5, P6, P7, R> extends kotlin.Function<R> {
}
