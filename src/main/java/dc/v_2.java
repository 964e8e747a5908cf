/*
 * Extends z0_2 with a boolean query g and a boolean k taking a Throwable.
 */
package dc;

public interface v_2 extends z0_2 {
    boolean g();

    boolean k(Throwable cause);
}
