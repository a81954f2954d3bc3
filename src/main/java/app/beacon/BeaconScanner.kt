/*
 * Runs periodic BLE scans for iBeacons and reports what each scan window found. resume opens a
 * window and starts the timer, and every timer tick (flushPending) opens another. A main-thread
 * handler closes each window after AppConfig.scanDurationMs and flushes the collected beacons as
 * one BeaconScan event. When a particular UUID is present, the event also goes to the wake-up and
 * sleep modules and the interval shortens, while long stretches without it lengthen the interval.
 */
package app.beacon

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.Context
import android.os.Handler
import android.os.Looper
import app.debug.EventReporter
import app.device.PermissionChecker
import app.format.ManufacturerDataParser
import app.timing.CoroutineTimer
import app.timing.TimerListener
import events.EventDispatcher
import app.sleep.SleepModule
import app.sleep.WakeUpModule
import tracker.service.AppConfig

class BeaconScanner(
    private val application: Application,
    private val eventProcessor: EventDispatcher,
    private val debugger: EventReporter,
    private val asyncTimer: CoroutineTimer,
    private val permissionManager: PermissionChecker,
    private val beaconEventBuilder: BeaconScanBuilder,
    private val wakeUpModule: WakeUpModule,
    private val sleepModule: SleepModule
) : ScanCallback(), TimerListener {

    private var started = false
    private var scanning = false
    private var bluetoothManager: BluetoothManager? = null
    private var bluetoothAdapter: BluetoothAdapter? = null
    private var leScanner: BluetoothLeScanner? = null
    /**
     * Beacons seen in the current scan window; the list is cleared after every flush.
     */
    private var pendingBeacons: MutableList<IBeaconRecord> = mutableListOf()
    private var scanIntervalMs = AppConfig.initialScanIntervalMs()
    /**
     * Counts consecutive flushes without the target UUID; reset when switching to the active
     * interval and on pause.
     */
    private var idleCycles = 0

    private fun hasTargetUuid(): Boolean =
        pendingBeacons.any { it.uuid.uppercase() == "AEA3E301-4BBC-4ECF-AD17-2573922A5F4F" }

    private fun flushBeacons() {
        // This must run before the list is cleared below, because it picks the interval from this
        // window's beacons.
        scheduleNextCycle()

        if (pendingBeacons.isNotEmpty()) {
            val iBeaconsEvent = beaconEventBuilder.buildBeaconScan(pendingBeacons)

            eventProcessor.dispatch(iBeaconsEvent)

            if (hasTargetUuid()) {
                wakeUpModule.onBeaconScan(iBeaconsEvent)
                sleepModule.onBeaconScan(iBeaconsEvent)
            }
        }

        pendingBeacons.clear()
    }

    private fun initBluetooth() {
        bluetoothManager = application.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        bluetoothAdapter = bluetoothManager?.adapter
        leScanner = bluetoothAdapter?.bluetoothLeScanner
    }

    private fun startBleScan() {
        // When a handle is missing, this only initializes and returns; the scan starts on a later
        // call.
        if (bluetoothManager == null || bluetoothAdapter == null || leScanner == null) {
            initBluetooth()
            return
        }

        if (bluetoothAdapter?.isEnabled == true) {

            leScanner?.startScan(listOf(ManufacturerDataParser.scanFilter()), ManufacturerDataParser.scanSettings(), this)

            started = true
            scanning = true
            debugger.report(EventReporter.Topic.BEACON, "Ble iBeacon scan started")
            // Closes the window after the configured duration; if pause already closed it,
            // stopBleScan returns early because scanning is false.
            Handler(Looper.getMainLooper()).postDelayed(
                { stopBleScan() }, AppConfig.scanDurationMs()
            )
        } else {
            debugger.report(EventReporter.Topic.BEACON, "Bluetooth is OFF - Skipping BLE scan.")
            // Check again later
        }
    }

    private fun stopBleScan() {
        if (!scanning) {
            return
        }
        if (bluetoothManager == null || bluetoothAdapter == null || leScanner == null) {
            initBluetooth()
            return
        }

        leScanner?.stopScan(this)

        scanning = false

        debugger.report(EventReporter.Topic.BEACON, "Ble iBeacon scan stopped")

        flushBeacons()
    }

    private fun scheduleNextCycle() {
        if (hasTargetUuid()) {
            // The timer is restarted only on the switch into the active interval, so repeated hits
            // leave the running timer alone.
            if (scanIntervalMs != AppConfig.activeScanIntervalMs()) {
                idleCycles = 0
                scanIntervalMs = AppConfig.activeScanIntervalMs()
                asyncTimer.cancel()
                asyncTimer.start(scanIntervalMs, this)
            }
        } else {
            idleCycles++
            if (idleCycles > AppConfig.maxIdleCycles()) {
                scanIntervalMs = AppConfig.idleScanIntervalMs()
                asyncTimer.cancel()
                asyncTimer.start(scanIntervalMs, this)
            }
        }
    }

    override fun flushPending() {
        if (started) {
            startBleScan()

            // The timer is restarted after every tick, so it acts as the cycle clock at whatever
            // value scanIntervalMs currently holds.
            asyncTimer.start(scanIntervalMs, this)
        }
    }

    fun resume() {
        // Does nothing without Bluetooth permission or when a cycle is already running.
        if (!permissionManager.hasBluetoothPermissions() || started) {
            return
        }
        if (bluetoothManager == null || bluetoothAdapter == null || leScanner == null) {
            initBluetooth()
        }
        startBleScan()
        asyncTimer.start(scanIntervalMs, this)
    }

    fun pause() {
        if (!started) {
            return
        }

        if (scanning) {
            // Stopping here also flushes whatever beacons the open window has collected.
            stopBleScan()
        }

        asyncTimer.cancel()
        idleCycles = 0
        started = false
    }

    override fun onScanFailed(errorCode: Int) {
        debugger.report(EventReporter.Topic.BEACON, errorCode.toString())
    }

    override fun onScanResult(callbackType: Int, result: ScanResult) {
        // Results that arrive after the window has closed are dropped.
        if (!scanning) {
            return
        }
        handleScanResult(result)
    }

    private fun handleScanResult(result: ScanResult) {
        result.scanRecord?.run {
            // 76 (0x004C) is Apple's Bluetooth company identifier
            val iBeaconManufactureData = getManufacturerSpecificData(76)
            // The check takes both the manufacturer data and the raw record bytes; the null test
            // lets the data be used as non-null below.
            if (ManufacturerDataParser.isIBeacon(iBeaconManufactureData, bytes) &&
                iBeaconManufactureData != null) {
                addBeaconRecord(
                    beaconEventBuilder.buildIBeaconRecord(
                        scanResult = result,
                        manufactureData = iBeaconManufactureData
                    )
                )
            }
        }
    }

    private fun addBeaconRecord(iBeacon: IBeaconRecord) {
        if (isNewBeacon(iBeacon)) {
            pendingBeacons.add(iBeacon)
            debugger.report(EventReporter.Topic.BEACON, "New beacon found: $iBeacon")
        }
    }

    private fun isNewBeacon(iBeacon: IBeaconRecord): Boolean =
        pendingBeacons.none {
            // Two records count as the same beacon when UUID, major and minor all match; the first
            // sighting's RSSI and time are kept.
            it.uuid == iBeacon.uuid && it.major == iBeacon.major && it.minor == iBeacon.minor
        }

    companion object
}
