/*
 * Adds to S_2 a value method J0 and a Throwable method k, both boolean.
 */
package dc;

public interface s_2<T> extends S_2<T> {
    boolean J0(T value);

    boolean k(Throwable cause);
}
