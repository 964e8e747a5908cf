/*
 * Holds an l_2 and, when q runs, feeds it continuation.p(o()) through D; its p override always
 * answers true.
 */
package dc;

final class p_2 extends E0_2 {
    public final l_2<?> e;

    public p_2(l_2<?> continuation) {
        this.e = continuation;
    }

    @Override
    public final boolean p() {
        return true;
    }

    @Override
    public final void q(Throwable cause) {
        F0_2 job = o();
        l_2<?> continuation = this.e;
        continuation.D(continuation.p(job));
    }
}
