package app.appinfo;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Wraps a SuccessContinuation as a Tasks Continuation: it runs on the result of a successful task,
 * and a failed or cancelled task passes on as it is.
 */
public final class TaskContinuation implements Continuation {
    public final Object function;

    public TaskContinuation(Object function) {
        this.function = function;
    }

    @Override
    public Object then(Task task) throws Exception {
        // The held object must be a SuccessContinuation or this cast throws ClassCastException.
        SuccessContinuation continuation = (SuccessContinuation) this.function;
        if (task.isSuccessful()) {
            return continuation.then(task.getResult());
        }
        if (task.getException() != null) {
            return Tasks.forException(task.getException());
        }
        return Tasks.forCanceled();
    }
}
