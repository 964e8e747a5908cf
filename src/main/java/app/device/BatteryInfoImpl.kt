/*
 * Reports the battery percentage to a callback. It gives one immediate reading from BatteryManager
 * when start runs, then further readings through a BatteryReceiver that uses this object's scope
 * and callback.
 */
package app.device

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import app.device.BatteryMonitor.BatteryLevel
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

internal class BatteryInfoImpl(private val context: AppInfo, val callback: (BatteryLevel) -> Unit) : Stoppable {
    val scope = MainScope()
    private val receiver = BatteryReceiver(this)

    fun start() {
        context.context_.registerReceiver(receiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        val manager = context.context_.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        val level = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)

        // Posting through MainScope runs the callback on the main thread, the same way the
        // receiver's readings arrive.
        scope.launch { callback(BatteryLevel(level)) }
    }

    override fun stop() {
        // runCatching absorbs the exception unregisterReceiver throws when stop runs without a
        // prior start, or runs twice.
        runCatching { context.context_.unregisterReceiver(receiver) }
    }
}
