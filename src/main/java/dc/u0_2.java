/*
 * Immutable holder for a single t0_2 in public field a.
 */
package dc;

final class u0_2 {
    public final t0_2 a;

    public u0_2(t0_2 state) {
        this.a = state;
    }
}
