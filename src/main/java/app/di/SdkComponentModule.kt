/*
 * Provides Play Services clients for activity recognition, fused location and geofencing, each
 * bound to the Application. It also builds the sensor, motion and sleep-detection processors,
 * taking their tuning values from AppConfig. Each method makes a new instance on every call.
 * Processors share state only through the TimeController and other objects the caller passes in.
 */
package app.di

import android.app.Application
import android.hardware.SensorManager

import com.google.android.gms.location.ActivityRecognition
import com.google.android.gms.location.ActivityRecognitionClient
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.LocationServices

import tracker.service.AppConfig
import app.tracking.session.Throttle as SessionRecordingDownsample
import events.EventDispatcher as EventProcessor
import app.flow.FlowFactory
import app.sleep.WakeUpModule as MotionEventProcessor
import app.sleep.SleepModule as SleepDetectionProcessor
import app.sensor.AccelerationSensorListener as SensorEventSource
import app.tracking.settings.TrackerSettings as TrackerSession
import app.tracking.timing.TimeController

class SdkComponentModule {

    fun provideActivityRecognitionClient(
        application: Application
    ): ActivityRecognitionClient {
        return ActivityRecognition.getClient(application)
    }

    fun provideFusedLocationClient(
        application: Application
    ): FusedLocationProviderClient {
        return LocationServices.getFusedLocationProviderClient(application)
    }

    fun provideGeofencingClient(
        application: Application
    ): GeofencingClient {
        return LocationServices.getGeofencingClient(application)
    }

    fun createAccelerationSensorEventProcessor(
        sensorManager: SensorManager,
        eventDownsampling: SessionRecordingDownsample,
        eventProcessor: EventProcessor,
        timeController: TimeController
    ): SensorEventSource {
        // Sampling period handed to the sensor event source
        val rate = AppConfig.microsPerSecond() / (1.0 / AppConfig.sensorSampleRateSec())

        // The rate is microsPerSecond times the sample interval in seconds. For example, with
        // 1,000,000 and 0.02: 1/0.02 = 50, and 1,000,000/50 = 20,000. toInt drops any fraction,
        // and an interval of 0 gives an infinite divisor, so the rate becomes 0.
        return SensorEventSource(
            sensorManager,
            eventDownsampling,
            eventProcessor,
            timeController,
            rate.toInt()
        )
    }

    fun createMotionEventProcessor(
        timeController: TimeController
    ): MotionEventProcessor {
        val travelledDistanceDownSample = AppConfig.travelledDistanceDeltaM()
        val timeInterval = AppConfig.eventMillisecs()

        // The distance delta and the time interval are passed by position, so their order must
        // match the constructor's parameters.
        return MotionEventProcessor(
            timeController,
            travelledDistanceDownSample,
            timeInterval
        )
    }

    fun createSleepDetectionEventProcessor(
        timeController: TimeController,
        session: TrackerSession
    ): SleepDetectionProcessor {
        // The four AppConfig limits and the fixed 3 are passed by position. Swapping two values of
        // the same type would still compile but would change the detection thresholds.
        return SleepDetectionProcessor(
            timeController,
            session,
            AppConfig.sleepDetectionMinRestingTimeMinutes(),
            AppConfig.sleepDetectionMinTrackingTimeMinutes(),
            AppConfig.sleepDetectionMaxTrackableTimeMinutes(),
            AppConfig.sleepDetectionMinTravelledDistanceM(),
            3
        )
    }

    /**
     * Returns a new FlowFactory on each call, with no shared state between them.
     */
    fun createFlowFactory(): FlowFactory {
        return FlowFactory()
    }
}
