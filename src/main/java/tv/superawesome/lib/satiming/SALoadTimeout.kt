/*
 * Schedules one delayed callback on a Handler, which defaults to the main looper, and lets it be
 * cancelled or replaced by a later start. The start and cancel calls and the posted runnable share
 * the pending field under the instance lock. A runnable that was cancelled or replaced before it
 * ran finds it is no longer pending and does not call its listener.
 */
package tv.superawesome.lib.satiming

import android.os.Handler
import android.os.Looper

internal class SALoadTimeout(
    private val timeout: Long,
    private val handler: Handler
) {

    private var pending: Runnable? = null

    constructor(timeout: Long): this(timeout, Handler(Looper.getMainLooper()))

    @Synchronized
    fun start(listener: Runnable) {
        cancelPending()
        // The lambda cannot refer to itself, so it reads this holder to compare its own instance
        // with pending.
        var ref: Runnable? = null
        val r = Runnable {
            val callback = ref
            // Only notify if this runnable is still the scheduled one (not cancelled or replaced)
            val shouldNotify = synchronized(this@SALoadTimeout) {
                if (pending != callback) false else {
                    pending = null
                    true
                }
            }
            if (shouldNotify) listener.run()
        }
        ref = r
        val scheduled = checkNotNull(ref) { "Unable to create load timeout" }
        pending = scheduled
        // postDelayed returns false when the looper is quitting; pending is cleared first so a
        // later cancel has nothing stale to remove.
        if (!handler.postDelayed(scheduled, timeout)) {
            pending = null
            throw IllegalStateException("Unable to schedule load timeout")
        }
    }

    @Synchronized
    fun cancel() {
        cancelPending()
    }

    private fun cancelPending() {
        pending?.let { handler.removeCallbacks(it) }
        pending = null
    }
}
