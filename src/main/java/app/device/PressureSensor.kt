/*
 * Feeds readings from the device's default pressure sensor to a PressureSensorListener that passes
 * them on through dispatch. If the device has no such sensor, start and stop do nothing and
 * isAvailable returns false.
 */
package app.device

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import tracking2.DispatchFunction

internal class PressureSensor internal constructor(
    appInfo: AppInfo,
    dispatch: DispatchFunction
) : Voucher {
    private val sensorManager = appInfo.context().getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private val sensor: Sensor? = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE)
    private val listener = PressureSensorListener(dispatch)

    fun isAvailable(): Boolean = sensor != null

    fun start() {
        if (sensor == null) return

        sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL)
    }

    fun stop() {
        if (sensor == null) return

        sensorManager.unregisterListener(listener, sensor)
    }
}
