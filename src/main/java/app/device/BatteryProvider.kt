package app.device

import provider.Provider
import tracking2.Event

/** The device's battery level as battery update events, for trips that track it. */
class BatteryProvider(appInfo: AppInfo) : Provider(0) {
    override val tag = "Provider.Battery"

    private val monitor = BatteryMonitor(appInfo) {
        // The level is passed on as a Double for the event.
        emit(Event(action = Event.Action.BatteryUpdate, batteryInfo = Event.BatteryInfo(it.level.toDouble())))
    }

    override fun onStart() {
        // Guards against starting the monitor twice. onStop stops it even when not running.
        if (isRunning) return
        monitor.start()
        isRunning = true
    }

    override fun onStop() {
        monitor.stop()
        isRunning = false
    }
}
