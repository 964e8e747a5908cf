package app.device

/**
 * The location access the app holds, ordered from least to most access.
 */
enum class LocationPermission {
    /**
     * Ordinals rank access, so a new constant must be inserted at its place in the order.
     */
    DENIED,
    WHEN_IN_USE,
    ALWAYS
}
