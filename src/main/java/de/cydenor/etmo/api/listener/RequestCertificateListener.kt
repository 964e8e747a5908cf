/*
 * Callbacks of a certificate request: certificateReceived delivers the certificate text,
 * errorOccurred the failure.
 */
package de.cydenor.etmo.api.listener

import de.cydenor.etmo.api.error.MelridexError

/**
 * Result of [de.cydenor.etmo.api.Melridex.requestCertificate].
 */
interface RequestCertificateListener {
    fun certificateReceived(certificate: String)

    fun errorOccurred(melridexError: MelridexError)
}
