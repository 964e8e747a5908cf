package app.device

import android.content.Context
import android.hardware.SensorManager

/**
 * The device's sensor service, looked up once from the context.
 */
class DeviceSensors(context: Context) {
    /**
     * The cast is non-nullable, so this throws when the device offers no sensor service.
     */
    val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
}
