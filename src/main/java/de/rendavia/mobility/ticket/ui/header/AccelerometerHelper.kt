/*
 * Slides a position between two horizontal edges according to the device's x-axis acceleration.
 * positionUpdates returns a cold flow that registers this listener when collection starts,
 * recomputes and emits the position about every 30 ms, and unregisters when collection completes.
 * onSensorChanged only stores the latest reading, which updatePosition consumes. Call updateSpace
 * first, because both edges start at 0 and pin the position to 0 until then.
 */
package de.rendavia.mobility.ticket.ui.header

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.SystemClock

import kotlin.math.absoluteValue
import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

/**
 * Moves a position within horizontal edges, driven by the device's accelerometer.
 */
internal class AccelerometerHelper(
    context: Context,
) : SensorEventListener {
    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager

    private val refreshInterval = 30.toDuration(DurationUnit.MILLISECONDS)
    private val inertia = 10f
    private val velocityMax = 30f
    private val velocityMaxHalf = velocityMax / 2

    private var position = 0f
    private var velocity = 0f

    private var leftEdge = 0f
    private var rightEdge = 0f

    private var acceleration = 0f

    private var factor = 1f

    /**
     * Sets the edges so the image fits inside width, clamps the stored position into them and
     * returns it; if imageWidth exceeds width, both edges are 0 and the position becomes 0.
     */
    fun updateSpace(width: Float, imageWidth: Float): Float {
        leftEdge = 0f
        rightEdge = (width - imageWidth).coerceAtLeast(0f)

        return position.coerceIn(leftEdge, rightEdge).also {
            position = it
        }
    }

    fun positionUpdates(): Flow<Float> =
        flow {
            val initialTime = SystemClock.elapsedRealtime()
            val delayMillis = refreshInterval.inWholeMilliseconds
            while (true) {
                val updatedPosition = updatePosition()
                emit(updatedPosition)
                val timePassed = SystemClock.elapsedRealtime() - initialTime
                // Aligns ticks to a 30 ms grid measured from the start, so time spent emitting
                // does not add up as drift: after 47 ms the offset is 17 and the delay is 13.
                val offsetMillis = timePassed % delayMillis
                delay(delayMillis - offsetMillis)
            }
        }
            .onStart {
                // Without an accelerometer nothing is registered, acceleration keeps its last
                // value, and the flow still emits.
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.also { accelerometer ->
                    sensorManager.registerListener(this@AccelerometerHelper, accelerometer, SensorManager.SENSOR_DELAY_UI)
                }
            }
            .onCompletion {
                sensorManager.unregisterListener(this@AccelerometerHelper)
            }

    private fun updatePosition(): Float {
        val transformedAcceleration =
            acceleration
                .let { a ->
                    // Check if over the velocity threshold and accelerating further in the moving direction;
                    // reduce the impact
                    if (velocity.absoluteValue > velocityMaxHalf && velocity * a > 0f) {
                        // Scales the push by how far velocity is from the maximum: at velocity 20
                        // with acceleration 3, the factor is 1 - 20/30 ≈ 0.33 and the push drops
                        // to 1.
                        a * (1.0 - velocity.absoluteValue / velocityMax).toFloat().also {
                            factor = it
                        }
                    } else {
                        a
                    }
                }

        val accelerationVelocity = transformedAcceleration / inertia

        val newPosition = (position + velocity + accelerationVelocity)
            .coerceIn(leftEdge, rightEdge)
        // Velocity is taken from the clamped movement rather than accumulated, so reaching an edge
        // cuts the velocity towards it to the distance actually moved.
        val newVelocity = (newPosition - position)
            .coerceIn(-velocityMax, velocityMax)

        position = newPosition
        velocity = newVelocity

        return newPosition
    }

    override fun onSensorChanged(event: SensorEvent) {
        if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
            // Only the x-axis reading is kept, negated before updatePosition adds it to the
            // position.
            acceleration = -event.values[0]
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }
}
