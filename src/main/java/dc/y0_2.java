/*
 * E0_2 that calls its handler with the cause on every q call, with no once guard; p returns false.
 */
package dc;

final class y0_2 extends E0_2 {
    private final Rb.l_2<Throwable, Db.I_2> e;

    public y0_2(Rb.l_2<? super Throwable, Db.I_2> handler) {
        this.e = (Rb.l_2<Throwable, Db.I_2>) handler;
    }

    @Override
    public final boolean p() {
        return false;
    }

    @Override
    public final void q(Throwable cause) {
        this.e.invoke(cause);
    }
}
