/*
 * Exposes one method-channel call, getPairingID, to Flutter. It reads the app's version name and
 * returns the id computed by PairingIdHelper. Any other method gets notImplemented. The channel
 * and context are lateinit, so they are usable only after onAttachedToEngine has run.
 */
package pairing.plugin

import android.content.Context
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import sdk.PairingIdHelper

class PairingPlugin : FlutterPlugin, MethodCallHandler {
  private lateinit var channel: MethodChannel
  private lateinit var context: Context

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "paypal_magnus_plugin")
    channel.setMethodCallHandler(this)
    context = flutterPluginBinding.applicationContext
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    if (call.method == "getPairingID") {
      val pm = context.packageManager
      // Flags 0 fetch only the basic package info. The version name is passed on as it is.
      val appVersion = pm.getPackageInfo(context.packageName, 0).versionName
      val pairingIdHelper = PairingIdHelper.getInstance()
      result.success(pairingIdHelper.getPairingId(context, appVersion, emptyMap()))
    } else {
      result.notImplemented()
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Removing the handler stops any further calls from reaching this plugin after detach.
    channel.setMethodCallHandler(null)
  }
}
