/*
 * Reads the accelerometer, turns each reading into an Acceleration event with a vector magnitude
 * and a converted timestamp, and submits it to a Throttle. The Throttle calls back onEvent, which
 * collects Acceleration events and dispatches them through EventDispatcher in batches of
 * batchSize. start registers the sensor and starts the throttle; stop reverses both and flushes
 * whatever is still pending.
 */
package app.sensor

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import app.format.MathUtils
import tracker.service.AppConfig
import app.tracking.session.Throttle
import app.tracking.timing.TimeController
import de.solvaren.tracker.internal.core.events.BaseEvent
import de.solvaren.tracker.internal.core.events.batch.Acceleration
import events.EventDispatcher

class AccelerationSensorListener(
    private val sensorManager: SensorManager,
    private val eventDownsampling: Throttle,
    private val eventProcessor: EventDispatcher,
    private val timeController: TimeController,
    private val batchSize: Int
) : SensorEventListener,
    Throttle.ThrottleListener {

    private val accelerometer: Sensor? =
        sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    private var started = false
    private val pendingEvents: MutableList<BaseEvent> = mutableListOf()

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) = Unit

    private fun registerSensor() {
        // When the device has no accelerometer, the elvis return skips registration, so no
        // readings ever arrive.
        sensorManager.registerListener(
            this,
            accelerometer ?: return,
            SensorManager.SENSOR_DELAY_GAME
        )
    }

    private fun unregisterSensor() {
        sensorManager.unregisterListener(this, accelerometer ?: return)
    }

    override fun onEvent(event: BaseEvent) {
        // Collect events as a batch instead of dispatching immediately
        if (event is Acceleration) {
            pendingEvents.add(event)
            // The check runs after the add, so with batchSize 50 the 50th event triggers the
            // flush; a batchSize of 1 or less flushes on every event.
            if (pendingEvents.size >= batchSize) flushBatch()
        }
    }

    fun start() {
        // The started flag stops a second call from registering the listener or starting the
        // throttle twice.
        if (started) {
            return
        }

        started = true

        registerSensor()
        eventDownsampling.start(AppConfig.Companion.accelerationDownsampling(), this)
    }

    fun stop() {
        started = false

        unregisterSensor()
        eventDownsampling.stop()
        // Flushing after the throttle stops means a partial batch, for example 12 of 50 events, is
        // still dispatched.
        flushBatch()
    }

    override fun onSensorChanged(event: SensorEvent) {
        val acceleration = toAcceleration(event = event)
        eventDownsampling.submit(acceleration)
    }

    private fun timestampMillis(event: SensorEvent): Long {
        // SensorEvent.timestamp is in nanoseconds; dividing by 1,000,000 gives milliseconds, so
        // 5,000,000,000 ns becomes 5,000 ms before TimeController converts it.
        return this.timeController.toTimestamp(event.timestamp / 1_000_000)
    }

    private fun flushBatch() {
        if (pendingEvents.isEmpty()) {
            return  // Nothing to send
        }
        // Only pending entries that are TrackerEvent instances are dispatched, and the whole list
        // is then cleared.
        val batch = pendingEvents.filterIsInstance<events2.TrackerEvent>()
        eventProcessor.dispatchAll(batch)
        pendingEvents.clear()
    }

    private fun computeMagnitude(event: SensorEvent): Float {
        // values[0], values[1] and values[2] hold the x, y and z axes of the accelerometer
        // reading.
        val x = event.values[0]
        val y = event.values[1]
        val z = event.values[2]

        return MathUtils.magnitude(x, y, z)
    }

    private fun toAcceleration(event: SensorEvent): Acceleration {

        return Acceleration(
            trackedAtMs = timestampMillis(event = event),
            magnitude = computeMagnitude(event = event)
        )
    }
}
