/*
 * Formats epoch milliseconds as UTC text, creating a new SimpleDateFormat on every call so that no
 * formatter is shared between threads.
 */
package app.format

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Epoch milliseconds as ISO-8601 UTC text. */
object TimestampFormatter {
    @JvmStatic
    @JvmOverloads
    fun format(epochMillis: Long, pattern: String = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"): String =
        SimpleDateFormat(pattern, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(epochMillis))
}
