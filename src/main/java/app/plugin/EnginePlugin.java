/*
 * Flutter plugin whose attach and detach callbacks are both empty, so adding it to an engine sets
 * nothing up.
 */
package app.plugin;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class EnginePlugin implements FlutterPlugin {
    @Override
    public final void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {

    }

    @Override
    public final void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {

    }
}
