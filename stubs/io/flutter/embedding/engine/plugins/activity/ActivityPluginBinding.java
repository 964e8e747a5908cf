// Stand-in for the Flutter embedding (io.flutter), which no package registry serves: only the members this project calls.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

import io.flutter.plugin.common.PluginRegistry;

/** The activity an ActivityAware plugin is attached to, and the listeners it adds for that activity's events. */
public interface ActivityPluginBinding {
    Activity getActivity();

    void addActivityResultListener(PluginRegistry.ActivityResultListener listener);

    void addOnNewIntentListener(PluginRegistry.NewIntentListener listener);
}
