// Stand-in for the registry of the Flutter firebase_core plugin, which no package registry
// serves. No Firebase Flutter plugin registers here, so the constants gathered for an app are
// an empty map.
package io.flutter.plugins.firebase.core;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;

public final class FlutterFirebasePluginRegistry {
    private FlutterFirebasePluginRegistry() {
    }

    /** Gathers the constants of the registered plugins for the app into the task. */
    public static void b(FirebaseApp app, TaskCompletionSource<Map<String, Object>> taskCompletionSource) {
        taskCompletionSource.setResult(new HashMap<>());
    }
}
