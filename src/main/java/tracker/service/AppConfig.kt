package tracker.service

/**
 * The SDK's tuning values. Each is a setting: a system property "solvaren.<name>" overrides the
 * default given here. endpointUrl is the event server (this machine unless set).
 */
class AppConfig private constructor() {
    fun timeout(): Long = long("activityTransitionTimeoutMs", 60_000)

    fun maxLocationAge(): Long = long("maxLocationAgeMs", 120_000)

    companion object {
        val instance = AppConfig()
        val current get() = instance

        private fun value(name: String, default: String): String = System.getProperty("solvaren.$name") ?: default
        private fun long(name: String, default: Long) = value(name, default.toString()).toLong()
        private fun int(name: String, default: Int) = value(name, default.toString()).toInt()
        private fun double(name: String, default: Double) = value(name, default.toString()).toDouble()

        fun endpointUrl() = value("endpointUrl", "http://localhost:48081/")
        fun activeScanIntervalMs() = long("activeScanIntervalMs", 60_000)
        fun idleScanIntervalMs() = long("idleScanIntervalMs", 300_000)
        fun initialScanIntervalMs() = long("initialScanIntervalMs", 10_000)
        fun scanDurationMs() = long("scanDurationMs", 10_000)
        fun maxIdleCycles() = int("maxIdleCycles", 3)
        fun maxRetries() = int("maxRetries", 3)
        fun retryDelayMillis() = long("retryDelayMillis", 30_000)
        fun geofenceRadius() = int("geofenceRadius", 150)
        fun locationIntervalMillis() = long("locationIntervalMillis", 10_000)
        fun updateIntervalMillis() = long("updateIntervalMillis", 5_000)
        fun eventMillisecs() = long("eventMillisecs", 60_000)
        fun microsPerSecond() = double("microsPerSecond", 1_000_000.0)
        fun sensorSampleRateSec() = double("sensorSampleRateSec", 0.1)
        fun accelerationDownsampling() = int("accelerationDownsamplingHz", 10)
        fun travelledDistanceDeltaM() = double("travelledDistanceDeltaM", 50.0)
        fun sleepDetectionMinRestingTimeMinutes() = int("sleepDetectionMinRestingTimeMinutes", 5)
        fun sleepDetectionMinTrackingTimeMinutes() = int("sleepDetectionMinTrackingTimeMinutes", 3)
        fun sleepDetectionMaxTrackableTimeMinutes() = int("sleepDetectionMaxTrackableTimeMinutes", 720)
        fun sleepDetectionMinTravelledDistanceM() = double("sleepDetectionMinTravelledDistanceM", 100.0)
    }
}
