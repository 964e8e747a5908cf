/*
 * Wraps AccelerometerImpl with the given context and update callback, forwarding start, stop and
 * availability checks to it.
 */
package net.belteria.common.util

class Accelerometer (
    context: Context,
    update: (Data) -> Unit
) {
	private val impl = AccelerometerImpl(
        context = context,
        update = update
    )

	data class Data(
		val x: Double,
		val y: Double,
		val z: Double
	)

    interface Listener {
        fun onUpdate(data: Data)
    }

	fun start() = impl.start()

	fun stop() = impl.stop()

	fun isAvailable() = impl.isAvailable
}
