package app.device

/**
 * Whether the granted location access is precise (FINE) or approximate (COARSE).
 */
enum class LocationAccuracy {
    /**
     * Declaration order puts less precise first, so an ordinal comparison ranks FINE above COARSE.
     */
    COARSE,
    FINE
}
