/*
 * When the engine is configured, the activity first runs FlutterActivity's own setup, then adds
 * the native plugins through registerWith, and last binds ChannelHandler to its method channel.
 * registerWith is static and needs only the engine, so it works on any FlutterEngine, not just
 * this activity's. A plugin whose constructor or add throws an Exception is logged under the
 * GeneratedPluginRegistrant tag, and setup goes on.
 */
package com.mdv.companion

import android.util.Log
import app.bridge.CiboFlutterPlugin
import app.dashboard.ChannelHandler
import app.plugin.EnginePlugin
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import kotlinx.serialization.InternalSerializationApi
import net.belteria.efa_push_plugin.EfaPushPlugin
import net.belteria.eos_common_plugin.EosCommonPlugin
import net.belteria.eos_mvv_plugin.EosMvvPlugin
import net.belteria.personalization_plugin.PersonalizationPlugin
import net.belteria.rental_plugin.RentalPlugin
import net.belteria.ticket_plugin.TicketPlugin
import pairing.plugin.PairingPlugin
import payment2.PaymentPlugin

/**
 * The host app's activity: its engine gets the native plugins, and ChannelHandler answers the
 * activity's own channel (screen capture).
 */
class MainActivity : FlutterActivity() {

    /**
     * The base call runs before the plugins are added, so the engine setup of FlutterActivity
     * stays in place.
     */
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        // The plugins are added before the channel handler is set.
        registerWith(flutterEngine)
        // The channel name must match the name the Dart side uses. Setting a handler for the same
        // name on this messenger again replaces the earlier one.
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, CHANNEL).setMethodCallHandler(ChannelHandler(this))
    }

    companion object {
        /**
         * This tag is used only by the registration error logs.
         */
        private const val TAG = "GeneratedPluginRegistrant"
        /**
         * This is public, so other code can use the same channel name.
         */
        const val CHANNEL = "de.rentero/mainActivity"

        /**
         * Registers one plugin for each channel the host app uses, each on its own, as Flutter's
         * generated registrant does, so that one that fails does not keep the others out.
         */
        @JvmStatic
        @OptIn(InternalSerializationApi::class)
        fun registerWith(flutterEngine: FlutterEngine) {
            // The plugin is constructed inside the try, so a constructor that throws is caught as
            // well as a failing add. Only Exception is caught; an Error thrown here ends
            // registerWith.
            try {
                flutterEngine.plugins.add(EosMvvPlugin())
            } catch (e: Exception) {
                Log.e(TAG, "Error registering plugin eos_mvv_plugin, net.belteria.eos_mvv_plugin.EosMvvPlugin", e)
            }
            try {
                // Plugins are added in the order written, one after another.
                flutterEngine.plugins.add(TicketPlugin())
            } catch (e: Exception) {
                Log.e(TAG, "Error registering plugin ticket_plugin, net.belteria.ticket_plugin.TicketPlugin", e)
            }
            try {
                flutterEngine.plugins.add(CiboFlutterPlugin())
            } catch (e: Exception) {
                Log.e(TAG, "Error registering plugin cibo_flutter_plugin, app.bridge.CiboFlutterPlugin", e)
            }
            try {
                flutterEngine.plugins.add(EfaPushPlugin())
            } catch (e: Exception) {
                Log.e(TAG, "Error registering plugin efa_push_plugin, net.belteria.efa_push_plugin.EfaPushPlugin", e)
            }
            try {
                flutterEngine.plugins.add(PersonalizationPlugin())
            } catch (e: Exception) {
                Log.e(TAG, "Error registering plugin personalization_plugin, net.belteria.personalization_plugin.PersonalizationPlugin", e)
            }
            try {
                flutterEngine.plugins.add(RentalPlugin())
            } catch (e: Exception) {
                Log.e(TAG, "Error registering plugin rental_plugin, net.belteria.rental_plugin.RentalPlugin", e)
            }
            try {
                flutterEngine.plugins.add(PaymentPlugin())
            } catch (e: Exception) {
                Log.e(TAG, "Error registering plugin payment_plugin, payment2.PaymentPlugin", e)
            }
            try {
                flutterEngine.plugins.add(PairingPlugin())
            } catch (e: Exception) {
                Log.e(TAG, "Error registering plugin paypal_magnus_plugin, pairing.plugin.PairingPlugin", e)
            }
            try {
                flutterEngine.plugins.add(EosCommonPlugin())
            } catch (e: Exception) {
                Log.e(TAG, "Error registering plugin eos_common_plugin, net.belteria.eos_common_plugin.EosCommonPlugin", e)
            }
            try {
                // EnginePlugin is added last; a failure here is only logged.
                flutterEngine.plugins.add(EnginePlugin())
            } catch (e: Exception) {
                Log.e(TAG, "Error registering plugin engine_plugin, app.plugin.EnginePlugin", e)
            }
        }
    }
}
