/*
 * Polls a status accessor on a new Timer thread every 100 ms, after a 100 ms delay. It delivers
 * one listener callback on that thread and then cancels the timer.
 */
package de.rendavia.mticket.buyticket.productlist

import java.util.Timer
import java.util.TimerTask

/**
 * Periodically checks whether the manifest sync service is still running and informs
 * the listener once it has finished or the number of retries is exhausted.
 */
class ManifestSyncServiceGate {
    private val period: Long = 100
    private val delay: Long = 100

    fun waitForManifestSyncService(
        manifestSyncServiceStatusAccessor: ManifestSyncServiceStatusAccessor,
        retries: Int,
        manifestSyncServiceGateResultListener: ManifestSyncServiceGateResultListener
    ) {
        val timer = Timer()
        var counter = 0

        timer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                // Each poll while the service runs uses one retry. With retries = 3 and the
                // service still running, the polls at 100 to 300 ms count up and the 400 ms poll
                // reports a timeout.
                if (manifestSyncServiceStatusAccessor.isRunning() && counter < retries) {
                    counter += 1
                } else {
                    // Retries <= 0 reports a timeout on the first poll.
                    if (counter >= retries) {
                        manifestSyncServiceGateResultListener.onManifestSyncServiceTimedOut(true)
                    } else {
                        manifestSyncServiceGateResultListener.onManifestSyncServiceTimedOut(false)
                    }
                    timer.cancel()
                }
            }
        }, delay, period)
    }

    interface ManifestSyncServiceGateResultListener {
        fun onManifestSyncServiceTimedOut(timedOut: Boolean)
    }
}
