package com.mdv.companion

import android.util.Log
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel

/**
 * The host app's activity: its engine gets the native plugins, and ChannelHandler answers the
 * activity's own channel (screen capture).
 */
class MainActivity : FlutterActivity() {

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        registerWith(flutterEngine)
        try {
            val handler = Class.forName(CHANNEL_HANDLER).getConstructor(Any::class.java).newInstance(this)
            MethodChannel(flutterEngine.dartExecutor.binaryMessenger, CHANNEL)
                .setMethodCallHandler(handler as MethodChannel.MethodCallHandler)
        } catch (e: Exception) {
            Log.e(TAG, "Error setting $CHANNEL_HANDLER on $CHANNEL", e)
        }
    }

    companion object {
        private const val TAG = "GeneratedPluginRegistrant"
        const val CHANNEL = "de.rentero/mainActivity"
        private const val CHANNEL_HANDLER = "app.dashboard.ChannelHandler"

        /** One plugin for each channel the host app uses. */
        @JvmField
        val PLUGINS = listOf(
            "net.belteria.eos_mvv_plugin.EosMvvPlugin",
            "net.belteria.ticket_plugin.TicketPlugin",
            "app.bridge.CiboFlutterPlugin",
            "net.belteria.efa_push_plugin.EfaPushPlugin",
            "net.belteria.personalization_plugin.PersonalizationPlugin",
            "net.belteria.rental_plugin.RentalPlugin",
            "payment2.PaymentPlugin",
            "pairing.plugin.PairingPlugin",
            "net.belteria.eos_common_plugin.EosCommonPlugin",
            "app.plugin.EnginePlugin",
        )

        /**
         * Registers each plugin on its own, as Flutter's generated registrant does, so that one
         * that is missing or fails does not keep the others out.
         */
        @JvmStatic
        fun registerWith(flutterEngine: FlutterEngine) {
            for (name in PLUGINS) {
                try {
                    flutterEngine.plugins.add(Class.forName(name).getDeclaredConstructor().newInstance() as FlutterPlugin)
                } catch (e: Exception) {
                    Log.e(TAG, "Error registering plugin $name", e)
                }
            }
        }
    }
}
