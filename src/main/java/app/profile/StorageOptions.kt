package app.profile

/**
 * Options of a read from the profile caches.
 */
object StorageOptions {
    /** [disabled] skips the caches that read from disk. */
    class ReadOptions(private val disabled: Boolean) {
        /**
         * The flag is fixed at construction, so a different read needs its own ReadOptions.
         */
        fun isDisabled(): Boolean = disabled
    }
}
