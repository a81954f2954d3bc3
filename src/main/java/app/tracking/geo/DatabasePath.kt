/*
 * Builds the tracker database file path inside the app's no-backup directory.
 */
package app.tracking.geo

import android.app.Application
import java.io.File

fun Application.databasePath(): String =
    noBackupFilesDir.absolutePath + File.separator + "de.solvaren.tracker.db"
