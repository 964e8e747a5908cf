/*
 * Runs one of three jobs, chosen by kind. Kind 0 sends a LibResult's JSON, or null, to a Flutter
 * result. Kind 1 hands a TaskCompletionSource to d_2.e. Any other kind passes an x_2 item to
 * WorkDispatcher.dispatch, with the dispatcher as target.
 */
package app.ticket.manager;

import com.google.android.gms.tasks.TaskCompletionSource;

import io.flutter.plugin.common.MethodChannel;
import ticketing.LibResult;
import workers.WorkDispatcher;

public final class OrderResultRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public OrderResultRunnable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                LibResult libResult = (LibResult) this.argument;
                String json = libResult != null ? libResult.toJson() : null;
                ((MethodChannel.Result) this.target).success(json);
                return;
            case 1:
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.argument;
                // The task source is not completed here, and exceptions from this call leave run.
                io.flutter.plugins.firebase.core.d_2.e((io.flutter.plugins.firebase.core.d_2) this.target, taskCompletionSource);
                return;
            default:
                androidx.work.impl.x_2 item = (androidx.work.impl.x_2) this.argument;
                // Every kind other than 0 and 1 takes this branch, so a wrong kind value with
                // other types fails on the casts.
                WorkDispatcher.dispatch((WorkDispatcher) this.target, item);
                return;
        }
    }
}
