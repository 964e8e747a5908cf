/*
 * Pairs a numeric code with mapping a Throwable to a result object.
 */
package app.util.callback;

public interface ErrorMapper {
    int getCode();

    Object mapError(Throwable throwable);
}
