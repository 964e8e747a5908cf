/*
 * E0_2 that invokes its handler with the cause at most once, guarded by an atomic invoked flag.
 */
package dc;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

final class x0_2 extends E0_2 {
    private static final AtomicIntegerFieldUpdater f = AtomicIntegerFieldUpdater.newUpdater(x0_2.class, "_invoked$volatile");
    private volatile int _invoked$volatile;
    private final Rb.l_2<Throwable, Db.I_2> e;

    public x0_2(Rb.l_2<? super Throwable, Db.I_2> handler) {
        this.e = (Rb.l_2<Throwable, Db.I_2>) handler;
    }

    @Override
    public final boolean p() {
        return true;
    }

    @Override
    public final void q(Throwable cause) {
        // Only the q call that first moves the flag from 0 to 1 runs the handler; repeated or
        // concurrent calls do nothing.
        if (f.compareAndSet(this, 0, 1)) {
            this.e.invoke(cause);
        }
    }
}
