// Stand-in for the task runner of the Flutter firebase_core plugin, which no package registry
// serves: it runs its work and completes the given task with the outcome.
package io.flutter.plugins.firebase.core;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Callable;

public final class FirebaseCoreTaskRunner {
    private final Callable<Object> work;

    public FirebaseCoreTaskRunner(Callable<Object> work) {
        this.work = work;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void completeTask(FirebaseCoreTaskRunner runner, TaskCompletionSource taskCompletionSource) {
        try {
            taskCompletionSource.setResult(runner.work.call());
        } catch (Exception e) {
            taskCompletionSource.setException(e);
        }
    }
}
