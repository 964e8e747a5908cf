/*
 * E0_2 and q_2 that forwards b to o().J and, when q runs, calls B on the held F0_2 with o().
 */
package dc;

final class r_2 extends E0_2 implements q_2 {
    public final F0_2 e;

    public r_2(F0_2 job) {
        this.e = job;
    }

    @Override
    public final boolean b(Throwable cause) {
        return o().J(cause);
    }

    @Override
    public final boolean p() {
        return true;
    }

    @Override
    public final void q(Throwable cause) {
        this.e.B(o());
    }
}
