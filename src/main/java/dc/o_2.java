/*
 * Subclass of x_2 that adds a one-shot resumed flag, changed atomically through a field updater.
 */
package dc;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class o_2 extends x_2 {
    private static final AtomicIntegerFieldUpdater c = AtomicIntegerFieldUpdater.newUpdater(o_2.class, "_resumed$volatile");
    private volatile int _resumed$volatile;

    // Not meant to be called; always throws.
    public o_2() {
        super(null, false);
        throw null;
    }

    /**
     * Returns true only for the first caller that moves the flag from 0 to 1; every later call
     * gets false.
     */
    public final boolean c() {
        return c.compareAndSet(this, 0, 1);
    }

    public o_2(Throwable cause, boolean handled) {
        super(cause, handled);
    }
}
