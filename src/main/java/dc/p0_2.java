/*
 * Adapts a java.util.concurrent Executor to the G_2 dispatch hierarchy: h0 runs tasks on it, V and
 * b schedule delayed work when it is a ScheduledExecutorService, and close shuts it down when it
 * is an ExecutorService. When the executor cannot schedule or rejects the task, both delayed paths
 * hand the work to P_2.j instead. Two instances are equal exactly when they wrap the same executor
 * object.
 */
package dc;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class p0_2 extends o0_2 implements U_2 {
    private final Executor c;

    public p0_2(Executor executor) {
        this.c = executor;
        // With remove-on-cancel set, cancelled delayed tasks leave the executor queue at once
        // instead of waiting there until their time comes.
        if (executor instanceof ScheduledThreadPoolExecutor) {
            ((ScheduledThreadPoolExecutor) executor).setRemoveOnCancelPolicy(true);
        }
    }

    @Override
    public final void V(long timeMillis, l_2 continuation) {
        Executor executor = this.c;
        ScheduledExecutorService scheduledExecutorService = executor instanceof ScheduledExecutorService ? (ScheduledExecutorService) executor : null;
        ScheduledFuture<?> scheduledFuture = null;
        if (scheduledExecutorService != null) {
            R0_2 resumeTask = new R0_2(this, continuation);
            Hb.h context = continuation.getContext();
            try {
                ScheduledFuture<?> schedule = scheduledExecutorService.schedule(resumeTask, timeMillis, TimeUnit.MILLISECONDS);
                scheduledFuture = schedule;
            } catch (RejectedExecutionException e) {
                // On rejection scheduledFuture stays null, so the failure is reported to the
                // context through C0_2.b and the delay then falls through to P_2.j.V.
                C0_2.b(context, Fa.b_2.c("The task was rejected", e));
            }
        }
        if (scheduledFuture != null) {
            // The scheduled future is wrapped in h and registered on the continuation through v.
            continuation.v(new h(scheduledFuture));
        } else {
            P_2.j.V(timeMillis, continuation);
        }
    }

    @Override
    public final f0_2 b(long timeMillis, Runnable runnable, Hb.h context) {
        Executor executor = this.c;
        ScheduledExecutorService scheduledExecutorService = executor instanceof ScheduledExecutorService ? (ScheduledExecutorService) executor : null;
        ScheduledFuture<?> scheduledFuture = null;
        if (scheduledExecutorService != null) {
            try {
                ScheduledFuture<?> schedule = scheduledExecutorService.schedule(runnable, timeMillis, TimeUnit.MILLISECONDS);
                scheduledFuture = schedule;
            } catch (RejectedExecutionException e) {
                C0_2.b(context, Fa.b_2.c("The task was rejected", e));
            }
        }
        // Returns an e0_2 around the future, or whatever P_2.j.b yields when no future was
        // obtained.
        return scheduledFuture != null ? new e0_2(scheduledFuture) : P_2.j.b(timeMillis, runnable, context);
    }

    @Override
    public final void close() {
        Executor executor = this.c;
        ExecutorService executorService = executor instanceof ExecutorService ? (ExecutorService) executor : null;
        if (executorService != null) {
            executorService.shutdown();
        }
    }

    @Override
    public final boolean equals(Object obj) {
        // Compares the wrapped executors by reference, which keeps equals consistent with the
        // identity-based hashCode below.
        return (obj instanceof p0_2) && ((p0_2) obj).c == this.c;
    }

    @Override
    public final void h0(Hb.h context, Runnable runnable) {
        try {
            this.c.execute(runnable);
        } catch (RejectedExecutionException e) {
            // After reporting the rejection to the context, the runnable is handed to kc.b_2.c.h0
            // rather than dropped.
            C0_2.b(context, Fa.b_2.c("The task was rejected", e));
            int ignored = d0_2.c;
            kc.b_2.c.h0(context, runnable);
        }
    }

    @Override
    public final int hashCode() {
        return System.identityHashCode(this.c);
    }

    @Override
    public final String toString() {
        return this.c.toString();
    }
}
