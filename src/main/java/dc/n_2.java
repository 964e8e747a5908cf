/*
 * Creates or reuses an l_2 for a continuation, choosing the first constructor argument by whether
 * the continuation is an ic.f_2.
 */
package dc;

public final class n_2 {
    public static final void a(l_2 continuation, f0_2 disposable) {
        continuation.v(new g0_2(disposable));
    }

    public static final <T> l_2<T> b(Hb.e_2<? super T> continuation) {
        if (!(continuation instanceof ic.f_2)) {
            return new l_2<>(1, continuation);
        }
        ic.f_2 dispatched = (ic.f_2) continuation;
        l_2 reusable = dispatched.k();
        if (reusable != null) {
            // A candidate from k() is returned only when its F() check passes; otherwise a fresh
            // l_2 with argument 2 is built.
            if (!reusable.F()) {
                reusable = null;
            }
            if (reusable != null) {
                return reusable;
            }
        }
        return new l_2<>(2, continuation);
    }
}
