package de.cydenor.etmo.api.error

/**
 * Thrown when the certificate is not available.
 */
class CertificateNotAvailableException : MelridexException() {

    /**
     * Describes the reason of the [Throwable] in a human readable string. The issue is an
     * [CertificateNotAvailableException].
     */
    override val message: String
        get() = "No certificate is available. Please make sure to requestCertificate before using this method."
}
