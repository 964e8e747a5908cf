/*
 * t0_2 holding a fixed K0_2: i always reports false and j returns that list.
 */
package dc;

final class s0 implements t0_2 {
    private final K0_2 a;

    public s0(K0_2 list) {
        this.a = list;
    }

    @Override
    public final boolean i() {
        return false;
    }

    @Override
    public final K0_2 j() {
        return this.a;
    }
}
