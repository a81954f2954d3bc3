/*
 * Recognises BLE manufacturer data that starts with a fixed two-byte prefix and reads the UUID,
 * major and minor fields from it. It also builds the scan filter and the low-power scan settings
 * used to look for such advertisements.
 */
package app.format

import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings
import java.nio.ByteBuffer
import java.util.UUID

/**
 * iBeacon manufacturer data (company 76): 0x02 0x15, a 16-byte UUID, major and minor (big endian),
 * then the measured power.
 */
object ManufacturerDataParser {
    private const val APPLE_ID = 76

    /**
     * 23 bytes is the prefix (2), UUID (16), major (2), minor (2) and one power byte. Shorter or
     * null data is rejected before any offset is read.
     */
    fun isIBeacon(data: ByteArray?, record: ByteArray?): Boolean =
        data != null && data.size >= 23 && data[0] == 0x02.toByte() && data[1] == 0x15.toByte()

    fun parseUuid(data: ByteArray): String {
        val buffer = ByteBuffer.wrap(data, 2, 16)
        return UUID(buffer.long, buffer.long).toString().uppercase()
    }

    fun parseMajor(data: ByteArray): Int = unsignedShort(data, 18)

    fun parseMinor(data: ByteArray): Int = unsignedShort(data, 20)

    fun scanFilter(): ScanFilter = ScanFilter.Builder()
        .setManufacturerData(APPLE_ID, byteArrayOf(0x02, 0x15), byteArrayOf(0xFF.toByte(), 0xFF.toByte()))
        .build()

    fun scanSettings(): ScanSettings = ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_POWER).build()

    private fun unsignedShort(data: ByteArray, offset: Int) =
        ((data[offset].toInt() and 0xFF) shl 8) or (data[offset + 1].toInt() and 0xFF)
}
