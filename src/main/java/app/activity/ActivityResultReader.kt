/*
 * Thin wrapper that checks for and extracts an ActivityTransitionResult from an Intent by
 * delegating to the Play services static helpers.
 */
package app.activity

import android.content.Intent
import com.google.android.gms.location.ActivityTransitionResult

class ActivityResultReader {

    fun hasResult(intent: Intent): Boolean {
        return ActivityTransitionResult.hasResult(intent)
    }

    fun extractResult(intent: Intent): ActivityTransitionResult? {
        return ActivityTransitionResult.extractResult(intent)
    }
}
