/*
 * Singleton facade that forwards each public SDK call to an injected TrackerController after
 * checking an initialization flag. One of the initialize overloads must run first: it sets up the
 * TrackerSdk component, injects the controller, starts tracking setup and only then marks the
 * instance initialized. Until then, every other overridden member throws IllegalStateException.
 * All these members are synchronized on the single instance, so flag checks and controller calls
 * from different threads run one at a time.
 */
package de.solvaren.tracker.internal

import android.app.Activity
import android.app.Application
import android.app.Notification
import de.solvaren.tracker.SolvaRen
import de.solvaren.tracker.internal.receivers.EventListener
import sdk.TrackerSdk
import javax.inject.Inject
import tracker.service.TrackerController

/**
 * Singleton class that creates an instance of the TrackerController (using Dagger
 * injection providing) and delegates calls from the [SolvaRen] to the
 * [TrackerController].
 *
 */
class SolvaRenImpl private constructor() : SolvaRen() {
    /**
     * Filled only by the inject call in initDagger, so reading it earlier would fail; this is why
     * each accessor checks isInitialized first.
     */
    @Inject
    internal lateinit var executor: TrackerController

    /**
     * Set to true only after initializeTracking returns, so if setup throws, the flag stays false
     * and a later initialize call runs the whole sequence again.
     */
    private var isInitialized = false

    /**
     * TrackerSdk must be initialized with the application before its component is used, because
     * the inject call is what assigns executor.
     */
    private fun initDagger(context: Application) {
        TrackerSdk.initialize(context)
        TrackerSdk.component.inject(this)
    }

    /**
     * Shared guard at the top of every forwarding member, so none of them reaches the lateinit
     * executor before initialize has completed.
     */
    private fun throwExceptionIfNotInitialized() {
        if (!isInitialized) {
            throw java.lang.IllegalStateException(INIT_ERROR_MSG)
        }
    }

    /**
     * A null value is rejected here, before it can reach the controller; the internalSettings
     * setter uses this guard too.
     */
    private fun throwIfTokenIsNull(value: String?) {
        value ?: throw java.lang.IllegalStateException(NULL_TOKEN_ERROR_MSG)
    }

    @Synchronized
    override fun clearData(onComplete: () -> Unit) {
        throwExceptionIfNotInitialized()
        executor.resetTracking(onComplete)
    }

    override val deniedRequiredPermissions: List<String>
        @Synchronized get() {
            throwExceptionIfNotInitialized()
            return executor.missingPermissions
        }

    override var internalSettings: String?
        @Synchronized get() {
            throwExceptionIfNotInitialized()
            return executor.settingsString
        }
        @Synchronized set(value) {
            throwExceptionIfNotInitialized()
            throwIfTokenIsNull(value)

            executor.setSettingValue(value)
        }

    override var notification: Notification
        @Synchronized get() {
            throwExceptionIfNotInitialized()
            return executor.notification
        }
        @Synchronized set(value) {
            throwExceptionIfNotInitialized()
            executor.setNotification(value)
        }

    override val requiredPermissions: List<String>
        @Synchronized get() {
            throwExceptionIfNotInitialized()
            return executor.requiredPermissions
        }

    override var userToken: String?
        @Synchronized get() {
            throwExceptionIfNotInitialized()
            return executor.userToken
        }
        @Synchronized set(value) {
            throwExceptionIfNotInitialized()
            throwIfTokenIsNull(value)

            executor.setUserToken(value)
        }

    override val version: String
        @Synchronized get() {
            throwExceptionIfNotInitialized()
            return executor.sdkVersion
        }

    override var wifiOnlyDataTransfer: Boolean
        @Synchronized get() {
            throwExceptionIfNotInitialized()
            return executor.isSettingEnabled
        }
        @Synchronized set(value) {
            throwExceptionIfNotInitialized()
            executor.setSettingEnabled(value)
        }

    @Synchronized
    override fun hasRequiredLocationSettings(): Boolean {
        throwExceptionIfNotInitialized()
        return executor.isLocationServiceEnabled
    }

    @Synchronized
    override fun hasRequiredPermissions(): Boolean {
        throwExceptionIfNotInitialized()
        return executor.hasPermissions
    }

    @Synchronized
    override fun initialize(application: Application, notification: Notification, callback: Callback) {
        // A repeated call returns silently, so the first notification and callback stay in effect
        // and later arguments are ignored.
        if(isInitialized) return
        initDagger(application)

        // Runs before the flag flips, so the controller is configured before any guarded call can
        // reach it.
        executor.initializeTracking(notification, callback)
        isInitialized = true
    }

    override val isBatteryOptimizationsEnabled: Boolean
        @Synchronized get() {
            throwExceptionIfNotInitialized()
            return executor.isBatteryOptimizationOn
        }

    override val isPowerSaveModeEnabled: Boolean
        @Synchronized get() {
            throwExceptionIfNotInitialized()
            return executor.isPowerSaveModeOn
        }

    override val isTrackingActive: Boolean
        @Synchronized get() {
            throwExceptionIfNotInitialized()
            return executor.isTracking
        }

    @Synchronized
    override fun requestRequiredLocationSettings(activity: Activity, requestCode: Int) {
        throwExceptionIfNotInitialized()
        executor.requestLocationPermissions(activity, requestCode)
    }

    @Synchronized
    override fun start() {
        throwExceptionIfNotInitialized()

        executor.startTracking()
    }

    @Synchronized
    override fun stop() {
        throwExceptionIfNotInitialized()
        executor.stopTracking()
    }

    companion object {
        private const val INIT_ERROR_MSG = "The SDK must be initialized inside the Application's onCreate() method!"
        private const val NULL_TOKEN_ERROR_MSG = "User token can not be set to null"

        /**
         * Volatile so a thread that sees a non-null value outside the lock also sees the fully
         * constructed object.
         */
        @Volatile
        private var instance: SolvaRenImpl? = null

        @JvmStatic
        fun getInstance(): SolvaRenImpl = instance ?: synchronized(this) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating their own instance.
            instance ?: SolvaRenImpl().also { instance = it }
        }
    }

    /**
     * Initializes the SDK together with an [EventListener].
     *
     * Only event listeners whose class lives in the SDK's own package are accepted.
     *
     * Similarly to initialize, this method should be called within the Application's (or its subcomponent) onCreate() method.
     */

    @Synchronized
    @Throws(IllegalAccessException::class)
    fun initialize(application: Application, notification: Notification, callback: Callback, eventListener: EventListener) {
        // Same early return as the other overload, so an SDK already started without a listener
        // cannot get one attached afterwards.
        if(isInitialized) return

        // Runs before initDagger, so a rejected listener throws before the component is created
        // and the SDK stays uninitialized.
        checkIfValidPackage(eventListener)
        initDagger(application)

        executor.initializeTracking(notification, callback, eventListener)
        isInitialized = true
    }

    @Throws(IllegalAccessException::class)
    private fun checkIfValidPackage(eventListener: EventListener) {
        // Uses the runtime class of the listener object, so a listener class declared in the
        // package com.example.app fails the prefix test and raises IllegalAccessException.
        val packageName =  eventListener.javaClass.`package`?.name

        if (packageName != null && !packageName.startsWith("de.solvaren")) throw IllegalAccessException("The app is not allowed to set an EventListener.")
    }
}
