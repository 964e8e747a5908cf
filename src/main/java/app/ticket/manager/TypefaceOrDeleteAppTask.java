/*
 * Runs one of three jobs, chosen by kind. Kind 0 sends a LibResult's JSON, or null, to a Flutter
 * result. Kind 1 hands a loaded Typeface to a FontLoader callback. Any other kind deletes the
 * FirebaseApp with the given name and completes a TaskCompletionSource.
 */
package app.ticket.manager;

import android.graphics.Typeface;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import io.flutter.plugin.common.MethodChannel;
import fonts.FontLoader;
import ticketing.LibResult;

import java.util.HashMap;

public final class TypefaceOrDeleteAppTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public TypefaceOrDeleteAppTask(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        String str = null;
        Object argument = this.argument;
        Object target = this.target;
        switch (this.kind) {
            case 0:
                LibResult libResult = (LibResult) argument;
                String json = libResult != null ? libResult.toJson() : str;
                ((MethodChannel.Result) target).success(json);
                return;
            case 1:
                Typeface typeface = (Typeface) argument;
                FontLoader.Callback callback = (FontLoader.Callback) target;
                // Runs the callback on the thread executing this task, and any exception it throws
                // leaves run.
                callback.onLoaded(typeface);
                return;
            default:
                String appName = (String) target;
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) argument;
                // Loads the plugin's static state before the app is deleted.
                HashMap hashMap = io.flutter.plugins.firebase.core.d_2.c;
                try {
                    // getInstance throws when no app has this name, and that failure reaches the
                    // task through the outer catch.
                    FirebaseApp instance = FirebaseApp.getInstance(appName);
                    try {
                        // An IllegalStateException from delete is swallowed, so the task still
                        // completes with null.
                        instance.delete();
                    } catch (IllegalStateException ignored) {
                    }
                    taskCompletionSource.setResult(null);
                    return;
                } catch (Exception e) {
                    taskCompletionSource.setException(e);
                    return;
                }
        }
    }
}
