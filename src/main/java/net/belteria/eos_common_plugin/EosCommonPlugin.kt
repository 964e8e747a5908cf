package net.belteria.eos_common_plugin

import android.app.Activity
import android.content.Context

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Bridges the Flutter side to Android through one method channel and one event channel; the
 * channel names must match those used on the Dart side.
 */
class EosCommonPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    private lateinit var methodChannel: MethodChannel
    private val methodChannelKey = "de.rentero/ticketingCommonMethods"
    private val eventChannelKey = "de.rentero/ticketingCommonEvents"

    private var activity: Activity? = null
    private var context: Context? = null
    /**
     * Set only while the Dart side is listening; callers must tolerate null and drop events then.
     */
    private var eventSink: EventChannel.EventSink? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        methodChannel = MethodChannel(binding.binaryMessenger, methodChannelKey)
        methodChannel.setMethodCallHandler(this)

        val eChannel = EventChannel(binding.binaryMessenger, eventChannelKey)
        eChannel.setStreamHandler(object: EventChannel.StreamHandler {
            override fun onListen(arguments: Any?, events: EventChannel.EventSink) {
                eventSink = events
            }

            override fun onCancel(arguments: Any?) {
                eventSink = null
            }
        })
    }

    /**
     * Only the method handler is cleared here; the event channel's stream handler stays
     * registered.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        methodChannel.setMethodCallHandler(null)
    }

    /**
     * No calls are answered, so Dart calls on this channel never receive a result.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {

    }
}
