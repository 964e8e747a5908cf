/*
 * Runs one of two jobs, chosen by kind. Kind 0 sends a LibResult's JSON, or null, to a Flutter
 * result. Any other kind passes the FirebaseMessaging target and a TaskCompletionSource to
 * FirebaseMessaging.e.
 */
package app.ticket.manager;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;

import io.flutter.plugin.common.MethodChannel;
import ticketing.LibResult;

public final class FirebaseMessagingTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public FirebaseMessagingTask(int kind, Object target, Object argument) {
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
            default:
                // Any kind other than 0 lands here; the task source is passed along and is not
                // completed in this class.
                FirebaseMessaging.e((FirebaseMessaging) this.target, (TaskCompletionSource) this.argument);
                return;
        }
    }
}
