/*
 * Printable record of one process exit; its generated toString is the reported text.
 */
package app.exitinfo

internal data class ProcessExitInfo(
    val timestamp: String,
    val reason: String,
    val importance: String,
    val user: String,
    val processName: String,
    val pss: Long,
    val rss: Long,
    val description: String?
)
