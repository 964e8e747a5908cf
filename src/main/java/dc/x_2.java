/*
 * Holds a Throwable plus a handled flag that can be moved from 0 to 1 only once, atomically.
 */
package dc;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public class x_2 {
    private static final AtomicIntegerFieldUpdater b = AtomicIntegerFieldUpdater.newUpdater(x_2.class, "_handled$volatile");
    public final Throwable a;
    private volatile int _handled$volatile;

    public x_2(Throwable cause, boolean handled) {
        this.a = cause;
        this._handled$volatile = handled ? 1 : 0;
    }

    public final boolean a() {
        return b.get(this) == 1;
    }

    public final boolean b() {
        // Succeeds only for the caller that first marks it handled; on an instance built with
        // handled true, b always returns false.
        return b.compareAndSet(this, 0, 1);
    }

    @Override
    public final String toString() {
        // Uses the runtime class name, so an o_2 prints as o_2[cause].
        return getClass().getSimpleName() + '[' + this.a + ']';
    }
}
