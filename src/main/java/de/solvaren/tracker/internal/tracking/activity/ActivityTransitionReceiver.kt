/*
 * Receives broadcasts, keeps only those carrying the activity-transition action, and posts each
 * readable ActivityTransitionResult to the event bus as an ActivityResultEvent. Dependencies are
 * injected inside onReceive only after the action check passes, so processIntent must run after
 * that injection.
 */
package de.solvaren.tracker.internal.tracking.activity

import app.activity.ActivityResultReader
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.tracking.bus.ActivityResultEvent
import app.tracking.bus.EventBusWrapper
import com.google.android.gms.location.ActivityTransitionResult
import javax.inject.Inject
import sdk.TrackerSdk

class ActivityTransitionReceiver : BroadcastReceiver() {
    companion object {
        private const val ACTIVITY_ACTION = "de.solvaren.tracker.action.ACTIVITY_TRANSITION"
    }

    @Inject
    lateinit var resultExtractor: ActivityResultReader

    @Inject
    lateinit var eventBus: EventBusWrapper

    /**
     * Is the method that gets called when we get an ACTIVITY_TRANSITION event
     * @param context App context
     * @param intent The intent associated with the broadcast we've received
     */
    override fun onReceive(context: Context, intent: Intent?) {
        val intentAction = intent?.action

        if (intentAction == null || intentAction != ACTIVITY_ACTION) {
            return
        }

        // resultExtractor and eventBus stay uninitialized until this call, so broadcasts with
        // other actions never touch the component.
        TrackerSdk.component.inject(this)
        processIntent(intent)
    }

    private fun processIntent(intent: Intent?) {
        // The !! cannot fail, because onReceive already returned on a null intent. No result, or a
        // null extraction, ends without posting.
        if (!resultExtractor.hasResult(intent!!)) return
        val result: ActivityTransitionResult = resultExtractor.extractResult(intent) ?: return
        val event = ActivityResultEvent(result)
        eventBus.post(event)
    }
}
