package de.cydenor.etmo.api

import android.content.Context
import de.cydenor.etmo.api.error.AndroidKeyStoreException
import de.cydenor.etmo.api.error.BusyException
import de.cydenor.etmo.api.error.CertificateNotAvailableException
import de.cydenor.etmo.api.error.NotRegisteredException
import de.cydenor.etmo.api.listener.RegisterListener
import de.cydenor.etmo.api.listener.RequestCertificateListener
import de.cydenor.etmo.api.listener.ResetListener
import java.util.Date

/**
 * Handles registration, certificates and signing for a single organization, identified by orgId.
 */
interface Melridex {
    val orgId: Int

    /**
     * Check if a registration is performed for the given organization.
     */
    val isRegistered: Boolean

    /**
     * Try to register.
     */
    fun register(context: Context, onComplete: RegisterListener)

    /**
     * Request a new certificate.
     *
     * @param expirationEpochSec An optional expiration time as epoch timestamp.
     */
    fun requestCertificate(expirationEpochSec: Int? = null, onComplete: RequestCertificateListener)

    /**
     * Signs the data.
     *
     * @param data The data to sign
     * @return The signed data together with the certificate
     */
    @Throws(
        AndroidKeyStoreException::class,
        BusyException::class,
        CertificateNotAvailableException::class,
        NotRegisteredException::class
    )
    /**
     * Signing throws if the instance is not registered, has no certificate, is busy or hits a
     * keystore error.
     */
    fun signData(data: ByteArray): SignedObject?

    /**
     * The current certificate.
     */
    val certificate: String?

    /**
     * The expiration date/time of the certificate.
     */
    val certificateExpirationTime: Date?

    /**
     * Resets this instance.
     * @param onComplete - callback function to execute on completion
     */
    @Throws(NotRegisteredException::class)
    fun reset(onComplete: ResetListener)

    /**
     * Generates a Eticore Copy Protection Container.
     */
    fun getEticoreCopyProtectionContainer(mId: ByteArray, password: ByteArray?, organizationId: Short?): ByteArray
}
