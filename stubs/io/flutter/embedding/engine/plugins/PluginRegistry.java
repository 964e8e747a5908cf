// Stand-in for the Flutter embedding (io.flutter), which no package registry serves: only the members this project calls.
package io.flutter.embedding.engine.plugins;

/** The plugins of an engine. */
public interface PluginRegistry {
    /** Attaches the plugin to the engine (and to the activity, if one is attached); a second one of a class is ignored. */
    void add(FlutterPlugin plugin);

    boolean has(Class<? extends FlutterPlugin> pluginClass);

    FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass);
}
