package app.schedule

import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

/**
 * Enqueues [workerClass] as unique periodic work named [uniqueName].
 */
abstract class PeriodicWorkScheduler(private val workManager: WorkManager) {

    abstract val workerClass: Class<out ListenableWorker>

    abstract val uniqueName: String

    abstract val repeatIntervalMinutes: Long

    abstract val flexIntervalMinutes: Long

    /**
     * Target value for [runCount]; while the stored [runCount] is lower,
     * scheduling replaces the existing work.
     * */
    abstract val tier: Int

    /**
     * Stored counter compared with [tier] by [resolveExistingPolicy],
     * which raises it to [tier].
     */
    abstract var runCount: Int

    /** Optional constraints for the request; none by default. */
    open val constraints: Constraints? = null

    fun buildRequest(): PeriodicWorkRequest {
        val builder = PeriodicWorkRequest.Builder(
            workerClass,
            repeatIntervalMinutes,
            TimeUnit.MINUTES,
            flexIntervalMinutes,
            TimeUnit.MINUTES
        )
        // Without constraints the request may run under any conditions.
        constraints?.let { builder.setConstraints(it) }
        return builder.build()
    }

    /**
     * Calling this repeatedly is harmless: at equal tier the existing work and its timing are
     * kept.
     */
    fun schedule() {
        workManager.enqueueUniquePeriodicWork(
            uniqueName,
            resolveExistingPolicy(),
            buildRequest()
        )
    }

    fun cancel() {
        workManager.cancelUniqueWork(uniqueName)
    }

    /**
     * Returns [ExistingPeriodicWorkPolicy.UPDATE] and stores [tier] in [runCount] when [runCount] is below [tier];
     * otherwise [ExistingPeriodicWorkPolicy.KEEP].
     */
    private fun resolveExistingPolicy(): ExistingPeriodicWorkPolicy {
        // Raising tier in a subclass makes the next schedule() replace already enqueued work once,
        // so a changed interval or constraint takes effect; after that the stored runCount matches
        // and KEEP leaves the running schedule alone.
        return if (runCount < tier) {
            runCount = tier
            ExistingPeriodicWorkPolicy.UPDATE
        } else {
            ExistingPeriodicWorkPolicy.KEEP
        }
    }
}
