package ticket.ui.header

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.SystemClock
import kotlin.math.abs
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

class AccelerometerHelper(context: Context) : SensorEventListener {

    private val sampleInterval: Duration = 30.toDuration(DurationUnit.MILLISECONDS)
    private val sensorManager: SensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager

    /** Divisor applied to the raw accelerometer sample before it is added to the position. */
    private val sensitivity = 10f

    /** Limit for the per-step change of [offset]. */
    private val maxOffset = 30f

    /** Speed above which a sample pushing in the same direction is damped. */
    private val maxVelocity = maxOffset / 2

    /** Upper bound for [offset]; set by [updateRange]. */
    private var textureRangeStart: Float = 0f

    /** Current image x-position. Clamped to [0 .. textureRangeStart]. */
    private var offset: Float = 0f

    /** Latest raw accelerometer reading. Written by [onSensorChanged]; read by [advanceOffset]. */
    private var rawAccel = 0f

    /** Change of [offset] in the last step. */
    private var velocity = 0f

    /**
     * A zero or negative free width collapses the range to 0 and pins offset at 0. Returns the
     * offset after clamping to the new range.
     */
    fun updateRange(containerWidth: Float, imageWidth: Float): Float {
        textureRangeStart = (containerWidth - imageWidth).coerceAtLeast(0f)
        offset = offset.coerceIn(0f, textureRangeStart)
        return offset
    }

    /**
     * Moves [offset] by the last step's velocity plus the scaled sensor sample and returns the
     * new position.
     *
     * A sample pointing in the direction of a fast movement is damped. The position is clamped
     * to [0 .. textureRangeStart], the resulting step to [-maxOffset .. maxOffset].
     */
    private fun advanceOffset(): Float {
        // Read once so the damping check and the step use the same sample even if the sensor
        // writes in between.
        val accelerationSample = rawAccel

        var accelToUse = accelerationSample
        // Damps only when moving faster than maxVelocity (15) and the sample pushes the same way.
        // At velocity 20 the factor is 1 - 20/30 = 1/3.
        if (abs(velocity) > maxVelocity && velocity * accelerationSample > 0) {
            accelToUse *= (1.0 - abs(velocity) / maxOffset).toFloat()
        }

        // Keeps the last step's movement, so the image carries momentum between samples.
        val rawPosition = offset + velocity

        val clamped = (accelToUse / sensitivity + rawPosition).coerceIn(0f, textureRangeStart)
        // Velocity is the step actually taken after clamping, so hitting an edge stops the motion
        // there.
        val velClamp = (clamped - offset).coerceIn(-maxOffset, maxOffset)

        offset = clamped
        velocity = velClamp

        return clamped
    }

    /**
     * Emits the image position once per [sampleInterval], aligned to the start time so delays
     * don't add up. The sensor listener is registered on start and unregistered on completion.
     */
    fun positionUpdates(): Flow<Float> = flow {
        val startTime = SystemClock.elapsedRealtime()
        val period = sampleInterval.inWholeMilliseconds
        while (true) {
            emit(advanceOffset())
            // Waits until the next multiple of period after startTime; with period 30 and 70 ms
            // elapsed it waits 20 ms.
            delay(period - (SystemClock.elapsedRealtime() - startTime) % period)
        }
    }.onStart {
        // On a device without an accelerometer nothing is registered, rawAccel stays 0 and only
        // momentum moves the image.
        sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.also { sensor ->
            sensorManager.registerListener(
                this@AccelerometerHelper,
                sensor,
                SensorManager.SENSOR_DELAY_UI
            )
        }
    }.onCompletion {
        sensorManager.unregisterListener(this@AccelerometerHelper)
    }

    override fun onSensorChanged(event: SensorEvent) {
        if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
            // The x axis is negated.
            rawAccel = -event.values[0]
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        // Not used in this implementation.
    }
}
