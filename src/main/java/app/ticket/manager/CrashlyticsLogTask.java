/*
 * Runs one of two jobs, chosen by kind. Kind 0 sends a LibResult's JSON, or null, to a Flutter
 * result. Any other kind writes the map's message entry to the Crashlytics log and completes the
 * TaskCompletionSource. Target and argument must match the types the kind expects.
 */
package app.ticket.manager;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;
import java.util.Objects;

import io.flutter.plugin.common.MethodChannel;
import ticketing.LibResult;

public final class CrashlyticsLogTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public CrashlyticsLogTask(int kind, Object target, Object argument) {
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
                Map map = (Map) this.target;
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.argument;
                try {
                    Object message = map.get("message");
                    // A missing or non-string message throws here or on the cast, and the catch
                    // passes that exception to the task instead of letting run throw.
                    Objects.requireNonNull(message);
                    FirebaseCrashlytics.getInstance().log((String) message);
                    taskCompletionSource.setResult(null);
                    return;
                } catch (Exception e) {
                    taskCompletionSource.setException(e);
                    return;
                }
        }
    }
}
