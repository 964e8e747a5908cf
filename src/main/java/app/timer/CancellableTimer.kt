package app.timer

/**
 * A repeating timer that can be stopped.
 */
interface CancellableTimer {
    /**
     * Stops the repeats; this interface offers no way to restart them.
     */
    fun cancel()
}
