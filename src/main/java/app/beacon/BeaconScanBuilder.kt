/*
 * Builds beacon records from BLE scan results and bundles a list of them into a BeaconScan event.
 * Parsing of the UUID, major and minor is left to ManufacturerDataParser, and timestamps come from
 * TimeController.
 */
package app.beacon

import app.format.ManufacturerDataParser
import app.tracking.timing.TimeController
import android.bluetooth.le.ScanResult
import de.solvaren.tracker.internal.core.events.batch.BeaconScan
import de.solvaren.tracker.internal.core.events.batch.IBeaconEvent
import events2.TrackerEvent

class BeaconScanBuilder(
    private val timeController: TimeController
) {

    fun buildIBeaconRecord(
        scanResult: ScanResult,
        manufactureData: ByteArray
    ): IBeaconRecord {

        val major = ManufacturerDataParser.parseMajor(manufactureData)
        val minor = ManufacturerDataParser.parseMinor(manufactureData)
        val uuid = ManufacturerDataParser.parseUuid(manufactureData)

        // The record is stamped with the current time when it is built, not with the scan result's
        // own timestamp.
        return IBeaconRecord(
            trackedAtMs = timeController.now(),
            uuid = uuid,
            major = major,
            minor = minor,
            rssi = scanResult.rssi
        )
    }

    fun buildBeaconScan(ibeaconList: List<IBeaconRecord>): BeaconScan {
        val beacons = ibeaconList.map { beacon ->
            IBeaconEvent(
                trackedAtMs = beacon.trackedAtMs,
                protocol = beacon.protocol,
                uuid = beacon.uuid,
                major = beacon.major,
                minor = beacon.minor,
                rssi = beacon.rssi
            )
        }.toTypedArray<TrackerEvent>()
        // Each beacon keeps its own trackedAtMs while the scan gets a fresh timestamp; an empty
        // list yields an empty array.
        return BeaconScan(timeController.now(), beacons)
    }
}
