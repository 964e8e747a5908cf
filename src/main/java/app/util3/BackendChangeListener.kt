package app.util3

/**
 * Told by [BackendChangeHelper] on the main thread how a change of the active backend ended.
 */
interface BackendChangeListener {
    /** The active backend was changed. */
    fun onBackendChanged()

    /** The change of the active backend failed with [error]. */
    fun onBackendChangeFailed(error: Throwable)
}
