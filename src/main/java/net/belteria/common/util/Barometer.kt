/*
 * Wraps BarometerImpl with the given context and update callback, forwarding start, stop and
 * availability checks to it.
 */
package net.belteria.common.util

/**
 * Provides air pressure readings from the device barometer
 */
class Barometer(
    context: Context,
    update: (Data) -> Unit
) {
    private val impl = BarometerImpl(
        context = context,
        update = update
    )

    data class Data(
        val pressure_kPa: Double,
        val estimatedHeight: Double
    ) {
        // Derives estimatedHeight from the pressure through internationalHeightFormula, so callers
        // supply only kPa.
        constructor(pressure_kPa: Double) : this(pressure_kPa, internationalHeightFormula(pressure_kPa))
    }

    interface Listener {
        fun onUpdate(data: Data)
    }

    fun start() = impl.start()

    fun stop() = impl.stop()

    fun isAvailable() = impl.isAvailable

}
