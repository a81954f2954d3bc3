/*
 * Single-shot timer that waits the given milliseconds on the default dispatcher, then calls the
 * listener's flushPending on the main dispatcher. start() first cancels any earlier job and
 * listener, so only the latest start can fire; cancel() also clears the listener, so a job
 * cancelled during its delay never notifies.
 */
package app.timing

import dispatchers.DispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CoroutineTimer(

    private val contextProvider: DispatcherProvider,

    ) {

    private var job: Job? = null

    private val scope = CoroutineScope(SupervisorJob() + contextProvider.main)

    private var listener: TimerListener? = null

    fun cancel() {
        job?.cancel()
        listener = null
    }

    fun isRunning(): Boolean {
        return job != null && job?.isActive == true
    }

    fun start(timeout: Long, listener: TimerListener) {
        cancel()
        this.listener = listener
        job = scope.launch {
            awaitAndNotify(timeout)
        }
    }

    private suspend fun awaitAndNotify(timeout: Long) {
        withContext(contextProvider.default) {
            delay(timeout)
            withContext(contextProvider.main) {
                listener?.flushPending()
            }
        }
    }
}
