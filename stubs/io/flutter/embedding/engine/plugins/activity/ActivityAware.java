// Stand-in for the Flutter embedding (io.flutter), which no package registry serves: only the members this project calls.
package io.flutter.embedding.engine.plugins.activity;

/** A plugin that wants the activity its engine is shown in. */
public interface ActivityAware {
    void onAttachedToActivity(ActivityPluginBinding binding);

    /**
     * Never called by this stub; Flutter calls it on configuration changes.
     */
    void onDetachedFromActivityForConfigChanges();

    void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding);

    void onDetachedFromActivity();
}
