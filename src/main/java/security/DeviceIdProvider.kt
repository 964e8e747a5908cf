package security

/**
 * Gives the id that stays the same for this installation.
 */
internal interface DeviceIdProvider {
    /**
     * Read-only here; implementations decide how it is produced.
     */
    val deviceId: String
}
