/*
 * Listens to the step-counter sensor at UI rate. When reporting is allowed, it publishes each
 * reading as a StepEvent on EventBus2 and then hands the event to WakeUpModule. Reporting is
 * blocked only when a battery-optimization exemption is needed on Android 12 or later. start and
 * stop register and unregister the listener, and the started flag prevents a second registration.
 */
package app.sensor

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import app.device.PowerStatus
import app.tracking.events.EventBus2
import app.tracking.timing.TimeController
import app.sleep.WakeUpModule
import app.exitinfo.SdkVersionChecker
import events3.StepEvent

class StepCounterListener(
    private val sensorManager: SensorManager,
    private val timeController: TimeController,
    private val wakeUpModule: WakeUpModule,
    private val batterySettingsManager: PowerStatus,
    private val buildManager: SdkVersionChecker,
    private val messenger: EventBus2
) : SensorEventListener {

    private val stepSensor: Sensor? =
        sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)
    private var started = false

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) = Unit

    private fun isStepEvent(event: SensorEvent): Boolean {
        return event.sensor.type == Sensor.TYPE_STEP_COUNTER
    }

    private fun registerSensor() {
        // When the device has no step counter, the elvis return skips registration and the
        // listener stays silent.
        sensorManager.registerListener(
            this,
            stepSensor ?: return,
            SensorManager.SENSOR_DELAY_UI,
        )
    }

    private fun unregisterSensor() {
        sensorManager.unregisterListener(this, stepSensor ?: return)
    }

    fun start() {
        if (started) {
            return
        }

        started = true
        registerSensor()
    }

    fun stop() {
        started = false
        unregisterSensor()
    }

    override fun onSensorChanged(event: SensorEvent) {
        if (isStepEvent(event = event) && shouldReport) {
            val stepEvent = StepEvent(
                trackedAtMs = timestampMillis(event = event),
                count = event.values[0],
                accuracy = event.accuracy
            )
            messenger.publish(stepEvent)

            // The event is published to the bus before wakeUpModule is called.
            wakeUpModule.onStepEvent(stepEvent)
        }
    }

    private val shouldReport: Boolean
        get() {
            // Worked cases: an exemption needed on Android 12 gives false and the event is
            // dropped; an exemption needed on Android 11 gives true; no exemption needed gives
            // true on any version.
            return !this.batterySettingsManager.needsBatteryOptimizationExemption() ||
                    (!buildManager.isAndroid12OrLater)
        }

    private fun timestampMillis(event: SensorEvent): Long {
        // Converts the sensor's nanosecond timestamp to milliseconds, for example 2,000,000 ns to
        // 2 ms, before TimeController maps it.
        return this.timeController.toTimestamp(event.timestamp / 1_000_000)
    }
}
