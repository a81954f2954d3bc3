/*
 * Supplies the TrackingInfo values that describe the app, device and SDK. Most values come from
 * fields captured at construction or from PackageManager lookups, which fall back to defaults when
 * the package cannot be found. The device id lives in TrackerSettings: it is created on first read
 * and replaced on reset, with IdGenerator providing the random value. PackageManager calls pick
 * the flags overload on Android 13 and later.
 */
package app.tracking.info

import android.app.Application
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.pm.PackageInfoCompat
import app.exitinfo.SdkVersionChecker
import app.tracking.settings.TrackerSettings

class DeviceInfoProvider(
    private val application: Application,
    private val packageManager: PackageManager,
    private val buildManager: SdkVersionChecker,
    private val session: TrackerSettings,
    private val idGenerator: IdGenerator
) : TrackingInfo {

    private companion object {}

    /**
     * Randomly generated id kept in the session; a new one is created and stored when none exists yet.
     */
    override val deviceId: String
        get() {
            return session.deviceId ?: createSessionId()
        }

    /**
     * Stores the new id before returning it, so later reads of deviceId return this same value
     * until the next reset.
     */
    private fun createSessionId(): String {
        val newId = idGenerator.generateUuid()
        session.deviceId = newId
        return newId
    }

    override val firstSeen: Long
        get() = sdkVersionCode

    override val carrier: String
        get() = packageName

    override val appVersion: String
        get() = appName()

    override val lastSeen: Long
        get() = appVersionCode()

    override val sessionId: String
        get() = osRelease

    override val osVersion: String
        get() = appVersionName()

    override val model: String
        get() = sdkVersionName

    override val locale: String
        get() = osName

    override val timezone: String
        get() = deviceModel

    private val sdkVersionName = "7.2.5"
    private val sdkVersionCode = 230070205L

    /**
     * Captured once when the provider is built, so these fields keep the same values for its
     * lifetime.
     */
    private val osRelease: String = Build.VERSION.RELEASE
    private val osName = "android"
    private val deviceModel = "${Build.MANUFACTURER} ${Build.MODEL}"
    private val packageName = application.packageName

    private fun appName(): String {
        return try {
            // A NameNotFoundException from the lookup yields "unknown" instead of reaching the
            // caller.
            packageManager.getApplicationLabel(getApplicationInfo(packageManager)).toString()
        } catch (exception: PackageManager.NameNotFoundException) {
            "unknown"
        }
    }

    private fun getApplicationInfo(packageManager: PackageManager): ApplicationInfo {
        return when {
            // The Flags overloads exist only from API 33, so older releases use the int-flag form;
            // 0 requests no extra data.
            buildManager.isAndroid13OrLater -> packageManager.getApplicationInfo(
                application.packageName,
                PackageManager.ApplicationInfoFlags.of(0)
            )

            else -> packageManager.getApplicationInfo(application.packageName, 0)
        }
    }

    private fun appVersionName(): String {
        return try {
            getPackageInfo(packageManager).versionName.toString()
        } catch (exception: PackageManager.NameNotFoundException) {
            "unknown"
        }
    }

    private fun getPackageInfo(manager: PackageManager): PackageInfo {
        val name = application.packageName
        return when {
            buildManager.isAndroid13OrLater -> manager.getPackageInfo(name, PackageManager.PackageInfoFlags.of(0))
            else -> manager.getPackageInfo(name, 0)
        }
    }

    private fun appVersionCode(): Long {
        return try {
            // PackageInfoCompat returns the long version code on every API level; a missing
            // package gives 0.
            PackageInfoCompat.getLongVersionCode(getPackageInfo(packageManager))
        } catch (exception: PackageManager.NameNotFoundException) {
            0
        }
    }

    /**
     * Resets user Id and note that calls to deviceId will now always return the new one.
     */
    override fun reset() {
        createSessionId()
    }
}
