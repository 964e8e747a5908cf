/*
 * Two-method interface: a boolean query i and an accessor j returning K0_2.
 */
package dc;

public interface t0_2 {
    boolean i();

    K0_2 j();
}
