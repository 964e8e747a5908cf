package net.belteria.common.util

/**
 * Reports the battery level in percent: once on [start], then on every change until [stop].
 */
class BatteryInfo(
    context: Context,
    update: (Update) -> Unit
) {
    /**
     * All of the work is done by BatteryInfoImpl, which hands each reading to update.
     */
    private val impl = BatteryInfoImpl(
        context = context,
        callback = update
    )

    data class Update(
        val batteryLevel: Int
    )

    fun start() = impl.start()

    fun stop() = impl.stop()
}
