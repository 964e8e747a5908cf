package de.cydenor.etmo.api.error

/**
 * Thrown when multiple operations are executed at the same time.
 */
class BusyException : MelridexException() {

    /**
     * Describes the reason of the [Throwable] in a human readable string. The issue is an
     * [BusyException].
     */
    override val message: String
        get() = "Melridex is already executing some operation, please wait until this operation is finished."
}
