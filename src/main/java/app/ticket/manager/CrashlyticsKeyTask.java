/*
 * Runs one of two jobs, chosen by kind. Kind 0 sends a LibResult to a Flutter result as JSON, or
 * sends null when there is no LibResult. Any other kind reads key and value from a map, sets them
 * as a Crashlytics custom key, and completes a TaskCompletionSource. Target and argument must have
 * the types the kind expects, or run throws ClassCastException.
 */
package app.ticket.manager;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;
import java.util.Objects;

import io.flutter.plugin.common.MethodChannel;
import ticketing.LibResult;

public final class CrashlyticsKeyTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public CrashlyticsKeyTask(int kind, Object target, Object argument) {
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
                    Object keyValue = map.get("key");
                    // A missing key or value throws NullPointerException, and so does a non-string
                    // cast failure in the form of ClassCastException; the catch below hands either
                    // one to the task as a failure instead of letting run throw.
                    Objects.requireNonNull(keyValue);
                    String key = (String) keyValue;
                    Object valueValue = map.get("value");
                    Objects.requireNonNull(valueValue);
                    FirebaseCrashlytics.getInstance().setCustomKey(key, (String) valueValue);
                    // Success completes the task with null, since there is no value to return.
                    taskCompletionSource.setResult(null);
                    return;
                } catch (Exception e) {
                    taskCompletionSource.setException(e);
                    return;
                }
        }
    }
}
