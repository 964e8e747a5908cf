/*
 * Process-wide one-time flag: markInitialized returns true only for the first successful call,
 * even with concurrent callers, and requireInitialized throws NotInitializedException until that
 * call has happened.
 */
package rentero.internal;

import java.util.concurrent.atomic.AtomicBoolean;

public final class Initializer {
    private static final AtomicBoolean initialized = new AtomicBoolean();

    static {
        initialized.get();
    }

    public static final boolean markInitialized() {
        return initialized.compareAndSet(false, true);
    }

    public static final void requireInitialized() {
        if (!initialized.get()) {
            throw new NotInitializedException();
        }
    }
}
