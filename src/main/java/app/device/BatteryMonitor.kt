/*
 * Public entry point for battery updates: start and stop delegate to BatteryInfoImpl, and its
 * readings pass through dispatch to the caller's callback.
 */
package app.device

class BatteryMonitor(appInfo: AppInfo, private val callback: (BatteryLevel) -> Unit) {
    private val info = BatteryInfoImpl(appInfo, ::dispatch)

    fun start() {
        info.start()
    }

    fun stop() {
        info.stop()
    }

    private fun dispatch(it: BatteryLevel) {
        callback(it)
    }

    class BatteryLevel(val level: Int)
}
