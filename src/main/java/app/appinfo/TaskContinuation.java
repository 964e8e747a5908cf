package app.appinfo;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorker;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;

/**
 * Wraps an object as a Tasks Continuation and forwards the task to CrashlyticsWorker.e.
 */
public final class TaskContinuation implements Continuation {
    public final Object function;

    public TaskContinuation(Object function) {
        this.function = function;
    }

    @Override
    public Object then(Task task) throws InterruptedException, ExecutionException, JSONException {
        // The held object must be a SuccessContinuation or this cast throws ClassCastException.
        return CrashlyticsWorker.e((SuccessContinuation) this.function, task);
    }
}
