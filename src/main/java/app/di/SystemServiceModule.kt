/*
 * Hands platform system services to the dependency graph, each looked up from the Application on
 * demand, plus a new SettingsClientProvider. Every getSystemService result is cast with as to a
 * non-null type, so a null or unexpected service throws at the cast instead of being returned as
 * null.
 */
package app.di

import android.app.ActivityManager
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.SensorManager
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.PowerManager
import app.device.SettingsClientProvider

/**
 * The platform services the graph takes from the Application.
 */
class SystemServiceModule {

    fun provideConnectivityManager(application: Application) =
        application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Reads packageManager directly instead of going through getSystemService, so no cast is
     * needed.
     */
    fun providePackageManager(application: Application): PackageManager = application.packageManager

    fun provideNotificationManager(application: Application) =
        application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    fun providePowerManager(application: Application) =
        application.getSystemService(Context.POWER_SERVICE) as PowerManager

    fun provideLocationManager(application: Application) =
        application.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    fun provideSensorManager(application: Application) =
        application.getSystemService(Context.SENSOR_SERVICE) as SensorManager

    fun provideActivityManager(application: Application) =
        application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

    /**
     * Takes no arguments and constructs a new instance per call; SettingsClientProviderFactory
     * null-checks the result before it reaches the graph.
     */
    fun provideSettingsClientProvider() = SettingsClientProvider()
}
