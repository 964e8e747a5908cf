/*
 * Reports battery charge as a percentage to a callback. start registers for battery-change
 * broadcasts and also posts the current capacity from BatteryManager at once. Each broadcast is
 * then turned into a percentage, and stop unregisters the receiver. Callbacks are launched on
 * MainScope, so they run on the main thread.
 */
package net.belteria.common.util

import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class BatteryInfoImpl(
    private val context: Context,
    internal val callback: (BatteryInfo.Update) -> Unit
) {
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: android.content.Context?, intent: Intent?) {
            val status = intent ?: return
            val level = status.getIntExtra(android.os.BatteryManager.EXTRA_LEVEL, -1)
            val scale = status.getIntExtra(android.os.BatteryManager.EXTRA_SCALE, -1)
            // Scales the level to 0–100 with integer division, e.g. level 45 of scale 50 gives 90.
            val batteryPct = level * 100 / scale
            scope.launch {
                callback(BatteryInfo.Update(batteryPct))
            }
        }
    }

    val scope = MainScope()

    fun start() {
        context.ctx.registerReceiver(receiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        val manager = context.ctx.getSystemService(android.content.Context.BATTERY_SERVICE) as BatteryManager
        val batteryPct = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
        scope.launch {
            callback(BatteryInfo.Update(batteryPct))
        }
    }

    /**
     * Must follow start, since Android throws when unregistering a receiver that was never
     * registered.
     */
    fun stop() {
        context.ctx.unregisterReceiver(receiver)
    }

}
