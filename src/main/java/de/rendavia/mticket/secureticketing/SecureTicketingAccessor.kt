/*
 * Supplies a ticket-security provider whose only setup is reading a hashed device id. Construction
 * runs startInit, which stores that id, marks initialisation done and posts a success notification
 * to the main thread. makeReadyToSecure builds on that flow: it registers an initialisation
 * listener that forwards the outcome to the ready-to-secure listeners, then runs startInit again.
 * Both listener lists are copy-on-write, so a listener can remove itself while a notification loop
 * is iterating. Secured bitmaps are Aztec barcodes drawn from Base64-decoded content, and the
 * reported security level is UNAVAILABLE.
 */
package de.rendavia.mticket.secureticketing

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.util.Base64
import de.rendavia.mticket.barcodescanner.BarcodeGeneratorAccessor
import de.rendavia.mticket.helper.DeviceId
import de.rendavia.mticket.model.ticket.security.SecurityLevel
import de.rendavia.mticket.model.ticket.security.TicketSecurityInitialisationListener
import de.rendavia.mticket.model.ticket.security.TicketSecurityProvider
import de.rendavia.mticket.model.ticket.security.TicketSecurityReadyToSecureListener
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.JvmStatic

/**
 * The constructor is private, so instances come from getInstance, and the init block means that
 * creating one already posts a success notification.
 */
class SecureTicketingAccessor private constructor(context: Context) : TicketSecurityProvider {

    /**
     * Null until startInit runs; it is exposed through deviceIdentifier.
     */
    private var mTechnicalClientId: String? = null

    private val mInitDoneListeners = CopyOnWriteArrayList<TicketSecurityInitialisationListener>()

    private val mReadyToSecureListeners = CopyOnWriteArrayList<TicketSecurityReadyToSecureListener>()

    /**
     * Set by startInit and by notifyInitDoneListener and never reset to false, so
     * isInitialisationDone and isReadyToSecureTickets report true once the object exists.
     */
    private var mIsInitDone = false

    init {
        startInit(context)
    }

    private fun startInit(context: Context) {
        // The device id is only exposed in hashed form.
        mTechnicalClientId = DeviceId.getHashedDeviceId(context)

        mIsInitDone = true
        notifyInitDoneListener(true, 0, null)
    }

    override fun startInitialisation(context: Context) = startInit(context)

    override fun addInitialisationListener(listener: TicketSecurityInitialisationListener): Boolean {
        return mInitDoneListeners.add(listener)
    }

    override fun removeInitialisationListener(listener: TicketSecurityInitialisationListener): Boolean {
        return mInitDoneListeners.remove(listener)
    }

    private fun notifyInitDoneListener(success: Boolean, code: Int, message: String?) {
        mIsInitDone = true

        // The loop runs later on the main thread, not inside this call, so listeners are invoked
        // on the UI thread after the caller returns.
        Handler(Looper.getMainLooper()).post {
            // Copy-on-write iteration walks a snapshot, so the self-removal done by
            // makeReadyToSecure's listener does not disturb this loop.
            for (listener in mInitDoneListeners) {
                if (success) {
                    listener.onTicketSecurityInitialisationSuccessful()
                } else {
                    listener.onTicketSecurityInitialisationFailed(code, message)
                }
            }
        }
    }

    fun onInternetAvailable(context: Context) {
        //no implementation needed
    }

    override fun makeReadyToSecure(context: Context, maxTicketValidityEnd: Date?) {
        // Every call adds a one-shot listener that removes itself on the first init notification.
        addInitialisationListener(object : TicketSecurityInitialisationListener {
            override fun onTicketSecurityInitialisationSuccessful() {
                removeInitialisationListener(this)
                notifyReadyToSecureListener(true, 0, null)
            }

            override fun onTicketSecurityInitialisationFailed(code: Int, message: String) {
                removeInitialisationListener(this)
                notifyReadyToSecureListener(false, code, message)
            }
        })

        // Running init again posts another success notification to every initialisation listener,
        // including the one added above. That listener then posts the ready-to-secure result, so
        // ready listeners are called one main-thread post after the init listeners.
        startInit(context)
    }

    override fun addReadyToSecureListener(listener: TicketSecurityReadyToSecureListener): Boolean {
        return mReadyToSecureListeners.add(listener)
    }

    override fun removeReadyToSecureListener(listener: TicketSecurityReadyToSecureListener): Boolean {
        return mReadyToSecureListeners.remove(listener)
    }

    private fun notifyReadyToSecureListener(success: Boolean, code: Int, message: String?) {
        Handler(Looper.getMainLooper()).post {
            for (listener in mReadyToSecureListeners) {
                if (success) {
                    listener.onReadyToSecureSuccessful()
                } else {
                    listener.onReadyToSecureFailed(code, message)
                }
            }
        }
    }

    override fun getSecuredTicketBitmap(context: Context, aztecContent: String, random: String?): Bitmap? {
        // Android's Base64.decode throws IllegalArgumentException on malformed input, so bad
        // content fails here before any barcode is generated.
        val dynamicTicket = getDynamicTicket(aztecContent)
        return BarcodeGeneratorAccessor.getInstance().getAztecBarcodeBitmap(dynamicTicket)
    }

    private fun getDynamicTicket(aztecContent: String): ByteArray = Base64.decode(aztecContent, Base64.DEFAULT)

    override val securityLevel: SecurityLevel get() = SecurityLevel.UNAVAILABLE

    override val certificateExpirationDate: Date? get() = null

    override val deviceIdentifier: String? get() = mTechnicalClientId

    override val libVersion: String get() = "\u2718"

    override val providerName: String get() = "G&D SecureMobileTicketing (SMT) OFF"

    override val isInitialisationDone: Boolean get() = mIsInitDone

    /**
     * The validity end is ignored; the answer is just the init flag.
     */
    override fun isReadyToSecureTickets(maxTicketValidityEnd: Date?): Boolean = mIsInitDone

    companion object {

        /**
         * The first getInstance call's context builds the instance, and contexts passed to later
         * calls are not used.
         */
        private var sInstance: SecureTicketingAccessor? = null

        @JvmStatic
        fun getInstance(context: Context) = sInstance ?: SecureTicketingAccessor(context).also { sInstance = it }

    }

}
