package de.rendavia.mticket.model.ticket.security

import android.content.Context
import android.graphics.Bitmap
import de.cydenor.etmo.api.error.AndroidKeyStoreException
import de.cydenor.etmo.api.error.BusyException
import de.cydenor.etmo.api.error.CertificateNotAvailableException
import de.cydenor.etmo.api.error.NotRegisteredException
import java.io.IOException
import java.util.Date

/**
 * Defines the interface to a Security Provider to be used to make RLM-QR-Codes.
 */
interface TicketSecurityProvider {

    /**
     * Defines the name of the current security provider.
     *
     * @return The current provider name
     */
    val providerName: String

    /**
     * Defines the [SecurityLevel].
     * `_VOLATILE` means that the only secret is stored volatile -> does not survive restart.
     * `_STATIC` means that the only static secret is saved -> no hardware encryption. Works only when device is unlocked.
     * `_STATIC_HW` means static secrets, but with hardware encryption -> can work anytime.
     * `_DYNAMIC` means a secret is derived from static secret and time period, i.e. no programmatic access to static
     * secret.
     * `_DYNAMIC_CTR` means a secret is derived from static secret and a counter, i.e. no programmatic access to static
     * secret.
     * `_ASYNC_CTR` means a secret is derived from static secret and a counter, but code generation via backend no mac.
     * `_BACKEND` means there's no own code generation in App possible and Backend must provide the code directly.
     *
     * @return The [SecurityLevel] of this provider
     */
    val securityLevel: SecurityLevel?

    /**
     * Defines the current device identifier to be used with backends.
     *
     * @return The identifier used for the current client/device
     */
    val deviceIdentifier: String?

    /**
     * The expiration date of the current certificate.
     * For static Providers this should return `null` to denote that never an update is necessary.
     *
     * @return The certificate `Date`
     */
    val certificateExpirationDate: Date?

    /**
     * This property contains the name and version of the security library/backend.
     * If no security code is delivered directly from the library, this should be a short name
     * of the used backend.
     * This string should contain all information about the contained security code, i.e. version numbers.
     */
    val libVersion: String?
    val isInitialisationDone: Boolean

    /**
     * This method starts the initialisation process of the provider. Listeners (attached to the provider directly)
     * will get informed about results.
     *
     *
     * As many providers need some form of registration, this method shall contain all necessary steps to do so. For
     * static providers, this method will just complete initialisation without any network interaction.
     *
     * @param context any Context
     */
    fun startInitialisation(context: Context)
    /**
     * The Boolean result reports whether the listener set changed, e.g. false when adding a
     * listener already present.
     */
    fun addInitialisationListener(listener: TicketSecurityInitialisationListener): Boolean
    fun removeInitialisationListener(listener: TicketSecurityInitialisationListener): Boolean
    fun addReadyToSecureListener(listener: TicketSecurityReadyToSecureListener): Boolean
    fun removeReadyToSecureListener(listener: TicketSecurityReadyToSecureListener): Boolean

    /**
     * Generates a secured Ticket Bitmap out of the given data.
     *
     * @param context      any Context
     * @param aztecContent the Aztec content
     * @param random       the random value
     * @return The `Bitmap` containing the secured data
     */
    @Throws(
        AndroidKeyStoreException::class,
        BusyException::class,
        CertificateNotAvailableException::class,
        NotRegisteredException::class,
        IOException::class
    )
    /**
     * May return null instead of a bitmap; callers must handle both that and the declared
     * exceptions, which come from key store, busy, certificate and registration states.
     */
    fun getSecuredTicketBitmap(context: Context, aztecContent: String, random: String?): Bitmap?

    /**
     * Checks if the Provider is ready to secure tickets (e.g. has token ready, calculates code, etc.).
     *
     * @param maxTicketValidityEnd - The latest valid ticket until date.
     * @return true if it is ready, false otherwise
     */
    fun isReadyToSecureTickets(maxTicketValidityEnd: Date?): Boolean

    /**
     * Makes the Provider ready to secure tickets (e.g. start polling/async communications, perform counter
     * increments, etc.), notifies all attached listeners of `ReadyToSecureListener`
     * when the operation was successful.
     *
     */
    fun makeReadyToSecure(context: Context, maxTicketValidityEnd: Date?)
}
