/*
 * Runs one of three jobs, chosen by kind. Kind 0 sends a LibResult's JSON, or null, to a Flutter
 * result. Kind 1 passes a list to UserMetadata.b. Any other kind passes a TaskCompletionSource to
 * FirebaseMessaging.f.
 */
package app.ticket.manager;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.crashlytics.internal.metadata.UserMetadata;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.List;

import io.flutter.plugin.common.MethodChannel;
import ticketing.LibResult;

public final class MetadataUpdateTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public MetadataUpdateTask(int kind, Object target, Object argument) {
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
                // The target must be the UserMetadata instance and the argument the list, or the
                // casts throw.
                UserMetadata.b((UserMetadata) this.target, (List) this.argument);
                return;
            default:
                // The task source is handed on and not completed here.
                FirebaseMessaging.f((FirebaseMessaging) this.target, (TaskCompletionSource) this.argument);
                return;
        }
    }
}
