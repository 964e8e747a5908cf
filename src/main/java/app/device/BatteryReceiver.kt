/*
 * Turns each battery-changed broadcast into a percentage and posts it, on the owner's scope, to
 * the owner's callback.
 */
package app.device

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.device.BatteryMonitor.BatteryLevel
import kotlinx.coroutines.launch

class BatteryReceiver internal constructor(private val info: BatteryInfoImpl) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        if (intent == null) {
            return
        }
        val level = intent.getIntExtra("level", -1)
        val scale = intent.getIntExtra("scale", -1)
        // Integer arithmetic: level 45 with scale 50 gives 4500 / 50 = 90, and any fraction is
        // truncated.
        val batteryPct = level * 100 / scale
        info.scope.launch { info.callback(BatteryLevel(batteryPct)) }
    }
}
