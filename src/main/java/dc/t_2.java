/*
 * F0_2 implementing s_2: G0 delegates to z, and k completes through f0 with an x_2 whose handled
 * flag is false.
 */
package dc;

final class t_2<T> extends F0_2 implements s_2<T> {
    @Override
    public final Object G0(Hb.e_2<? super T> continuation) {
        return z(continuation);
    }

    @Override
    public final boolean k(Throwable cause) {
        return f0(new x_2(cause, false));
    }

    public t_2(boolean active) {
        super(active);
    }
}
