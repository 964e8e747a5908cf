package de.cydenor.etmo.api.error

/**
 * Thrown when the AndroidKeyStore could not be initialized due to some reason.
 *
 * @property message a description of the reason.
 */
class AndroidKeyStoreException(override val message: String?) : MelridexException() {

    /**
     * Describes the reason of the [Throwable]. The issue is an [AndroidKeyStoreException] with
     * error code 405.
     */
    val code: Int
        get() = 405
}
