/*
 * Runs one of two jobs picked by kind: it either invalidates a FavoriteEntity, or sends unsent
 * Crashlytics reports and completes a TaskCompletionSource with the outcome.
 */
package app.tasks;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public final class TaskRunnable implements Runnable {
    /**
     * Only 0 selects the invalidate branch; any other value makes run cast target to
     * TaskCompletionSource, so target must match the kind.
     */
    public final int kind;
    public final Object target;

    public TaskRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((FavoriteEntity) target).invalidateSelf();
                return;
            default:
                TaskCompletionSource task = (TaskCompletionSource) target;

                try {
                    FirebaseCrashlytics.getInstance().sendUnsentReports();
                    // The result is set only after sendUnsentReports returns without throwing.
                    task.setResult(null);
                } catch (Exception e) {
                    // Failures are handed to the task instead of escaping run, so whoever waits on
                    // the task sees the exception.
                    task.setException(e);
                }
        }
    }
}
