package de.cydenor.etmo.api.error

/**
 * Thrown when trying to use any operation from the ETMO module which needs registration.
 */
class NotRegisteredException : MelridexException() {

    /**
     * Describes the reason of the [Throwable] in a human readable string. The issue is an
     * [NotRegisteredException].
     */
    override val message: String
        get() = "Melridex module is not registered. Please make sure to call Melridex.register(...) before using this method."
}
