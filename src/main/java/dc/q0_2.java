/*
 * Factory that wraps the given Executor in a new p0_2 on every call.
 */
package dc;

import java.util.concurrent.Executor;

public final class q0_2 {
    public static final p0_2 a(Executor executor) {
        boolean isDispatcherExecutor = executor instanceof c0_2;
        return new p0_2(executor);
    }
}
