package de.cydenor.etmo.api.error

/**
 * Kind of a [MelridexError].
 */
enum class ErrorName {
    /**
     * A new kind must be added to every exhaustive when over it.
     */
    ConnectionFailed,
    DeviceRejected,
    KeyStore,
    Unknown,
}
