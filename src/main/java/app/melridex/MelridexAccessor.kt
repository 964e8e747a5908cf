/*
 * Wraps a Melridex SDK instance as a SecurityPolicy: it creates and registers the backend, keeps
 * the device certificate fresh, reads certificate fields from BER-TLV, and renders copy-protected
 * Aztec barcodes. Control starts in init, which runs initMelridex and then register2; the
 * registration outcome goes to the listeners list, while certificate-request outcomes go to the
 * separate callbacks list. validateCertificate ties them together: it waits for registration
 * through a one-shot listener and then calls requestCertificate2 when the certificate ends too
 * early or is nearly used up. If the SDK rejects registration with code 406, FakeMelridex takes
 * over and builds its own certificate locally.
 */
package app.melridex

import app.callbacks.Listener
import app.callbacks.Reporter
import app.callbacks.SecurityPolicy
import app.util3.DeviceIdHelper
import payment.model.KeyValuePair

import com.payneteasy.tlv.BerTag
import com.payneteasy.tlv.BerTlvBuilder
import com.payneteasy.tlv.BerTlvParser

import com.google.zxing.aztec.encoder.Encoder
import com.google.zxing.common.BitMatrix

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.Base64

import de.rendavia.mticket.backend.BackendRegistry
import de.rendavia.mticket.barcodescanner.BarcodeGeneratorAccessor
import de.rendavia.mticket.common.LogMessageRepositoryWrapper
import de.rendavia.mticket.common.Logger
import de.rendavia.mticket.common.NetworkTimeUtils
import de.rendavia.mticket.di.product.MainComponentLocator
import de.rendavia.mticket.model.log.GelfLogMessage
import de.rendavia.mticket.model.ticket.security.SecurityLevel
import de.rendavia.mticket.model.ticket.security.melridex.MelridexCertificate
import de.cydenor.etmo.api.Melridex
import de.cydenor.etmo.api.MelridexEnvironment
import de.cydenor.etmo.api.MelridexFactory
import de.cydenor.etmo.api.SignedObject
import de.cydenor.etmo.api.error.AndroidKeyStoreException
import de.cydenor.etmo.api.error.BusyException
import de.cydenor.etmo.api.error.MigrationException
import de.cydenor.etmo.api.error.MelridexError
import de.cydenor.etmo.api.error.MelridexException
import de.cydenor.etmo.api.listener.RegisterListener
import de.cydenor.etmo.api.listener.RequestCertificateListener
import de.cydenor.etmo.api.listener.ResetListener

import java.nio.charset.StandardCharsets
import java.security.SecureRandom
import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

import kotlin.math.max
import kotlin.math.min

class MelridexAccessor(applicationContext: Context) : SecurityPolicy {

    /**
     * Shared "yyyyMMdd" parser used by parseCertificate for the validity date tags.
     */
    private val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
    private val random = SecureRandom()
    /**
     * Receive the result of initialisation or registration through notifyListeners;
     * CopyOnWriteArrayList lets a listener remove itself while notifyListeners is still iterating.
     */
    private val listeners = CopyOnWriteArrayList<Listener>()
    /**
     * Receive only the result of certificate requests, through notifyCallbacks; kept apart from
     * listeners so a registration result never reaches them.
     */
    private val callbacks = CopyOnWriteArrayList<Reporter>()
    /**
     * Network time in milliseconds of the last error stored per method name, which logError uses
     * to throttle its entries.
     */
    private val lastErrorTimes = HashMap<String, Long>()
    private var melridex: Melridex? = null
    /**
     * The SCE-ID of this app. Only available after successful registration.
     */
    var sceId: String? = null
        private set
    /**
     * Set only by the SDK's registered callback; getCertificateExpiration and validateCertificate
     * rely on it.
     */
    private var registered = false
    private lateinit var mNetworkTimeUtils: NetworkTimeUtils

    /**
     * Blocks a second register2 call while one is running; notifyListeners clears it, so every
     * registration path must end there or clear it itself.
     */
    @Volatile
    private var registering = false

    init {
        initMelridex(applicationContext)
    }

    /**
     * Check and request new certificate form Melridex library.
     */
    override fun validateCertificate(context: Context, startTime: Instant, endTime: Instant) {

        // date in 3 days
        val target = mNetworkTimeUtils.getNetworkTimeInstant().plus(3, ChronoUnit.DAYS)

        // event not in 3 days --> no need to check further
        if (startTime > target) return

        // not initialised yet?
        if (!registered) {
            // One-shot listener: it removes itself on either outcome, and on success it calls
            // validateCertificate again, which now passes the registered check.
            val listener = object : Listener {

                override fun onEvent(
                    errorCode: Int, errorMessage: String?
                ) {
                    listeners.remove(this)
                    notifyCallbacks(
                        false, errorCode, context.getString(
                            R.string.MELRIDEX_NOT_AVAILABLE_ERROR
                        )
                    )
                }

                override fun onDone() {
                    listeners.remove(this)
                    validateCertificate(context, startTime, endTime)
                }
            }
            listeners.add(listener)
            initOrRegister(context)
            return

        }

        // check expiration of existing certificate
        if (melridex?.certificate != null) {

            // already valid for some days?
            val expirationDate = getCertificateExpiration()
            // Nothing to do when the requested end time is not after the certificate's expiration.
            if (!endTime.isAfter(expirationDate!!.toInstant())) return

            // already close to expiration?
            val certificate = parseCertificate()
            if (certificate == null) return
            val now = mNetworkTimeUtils.getCurrentDate()
            val minutesRemaining =
                certificate.getRemainingValidity(now, TimeUnit.MINUTES)
            val minutesTotal =
                certificate.getValidityDuration(TimeUnit.MINUTES)
            // Example: minutesTotal 10000 and minutesRemaining 250 give 2.5, which rounds to 3 and
            // returns; 200 remaining gives exactly 2, which is not above 2, so a new certificate
            // is requested.
            val remainingPercent = Math.round(
                (minutesRemaining.toFloat() / minutesTotal.toFloat()) * 100.0f
            )
            if (remainingPercent > 2) return

        }

        // valid certificate expired or no certificate yet
        requestCertificate2(context)

    }

    override fun getSecurityLevel(): SecurityLevel {
        // The fake check comes before registered, so a fallback instance always reports FALLBACK
        // whether it has registered or not.
        return when {
            melridex == null -> SecurityLevel.UNAVAILABLE
            melridex is FakeMelridex -> SecurityLevel.FALLBACK
            registered -> SecurityLevel.SECURE
            else -> SecurityLevel.UNAVAILABLE
        }
    }

    /**
     * Initializes the [Melridex] backend, and registers if it was initialized before.
     */
    fun initOrRegister(context: Context) {
        // A null melridex means initMelridex failed or stopped early, so it is run again in full;
        // otherwise only registration is retried.
        if (melridex == null) {
            initMelridex(context)
        } else {
            register2(context)
        }
    }

    /**
     * Add a Callback that will be notified about the Melridex / Mobile+ status.
     */
    fun addListener(listener: Listener): Boolean {
        return listeners.add(listener)
    }

    /**
     * Remove the notification Callback.
     */
    fun removeListener(listener: Listener?): Boolean {
        return listeners.remove(listener)
    }

    /**
     * Remove the notification Callback.
     */
    fun removeCallback(callback: Reporter?): Boolean {
        return callbacks.remove(callback)
    }

    /**
     * Add a Callback that will be notified about the Melridex / Mobile+ status.
     */
    fun addCallback(callback: Reporter): Boolean {
        return callbacks.add(callback)
    }

    /**
     * Returns all information about the current Melridex certificate, or null if there is no certificate.
     */
    fun parseCertificate(): MelridexCertificate? {
        // Reads the Base64 certificate from the SDK and pulls fields out of the 0x7F21 TLV;
        // returns null when there is no certificate or no such root tag.
        val sdf = dateFormat
        val certificateString = melridex?.certificate ?: return null
        val certificate = MelridexCertificate()
        val mastBytes =
            Base64.decode(certificateString, Base64.DEFAULT)
        val root = BerTlvParser().parse(mastBytes, 0, mastBytes.size).find(
            BerTag(0x7f, 0x21)
        )
        if (root == null) {
            return null
        }
        val chr = root.find(BerTag(0x5f, 0x20))
        certificate.setChr(chr.hexValue)
        val dtBegin = root.find(BerTag(0x5f, 0x25))
        try {
            // The date tags are read through hexValue, so each byte's two hex digits become two
            // decimal digits and eight digits parse as yyyyMMdd; FakeMelridex writes its dates
            // with addHex the same way.
            val beginDate = sdf.parse(dtBegin.hexValue)
            if (beginDate != null) {
                certificate.validityBegin = beginDate
            }
        } catch (e: ParseException) {
            Logger.logError("a", "Parsing of Melridex certificate validity begin (TAG 0x5F25) failed")
        }
        val dtEnd = root.find(BerTag(0x5f, 0x24))
        try {
            val endDate = Calendar.getInstance()
            val parsedDate = sdf.parse(dtEnd.hexValue)
            if (parsedDate != null) {
                endDate.time = parsedDate
                // Moves the end to the last millisecond of that day, so the certificate counts as
                // valid through its whole final day.
                endDate[Calendar.HOUR_OF_DAY] = 23
                endDate[Calendar.MINUTE] = 59
                endDate[Calendar.SECOND] = 59
                endDate[Calendar.MILLISECOND] = 999
                certificate.validityEnd = endDate.time
            }
        } catch (e: ParseException) {
            Logger.logError("a", "Parsing of Melridex certificate validity end (TAG 0x5F24) failed")
        }

        // Certificate Authority Reference
        val car = root.find(BerTag(0x42))
        certificate.setCar(car.hexValue)
        return certificate
    }

    /**
     * Returns the expiration date of the certificate, or null if the Melridex-backend is not registered.
     * After registration the certificate must be explicitly requested with [Melridex.requestCertificate].
     *
     * @return certificate expiration date
     */
    fun getCertificateExpiration(): Date? {
        // Returns null until registration has succeeded, even when an SDK instance exists.
        return if (registered) {
            melridex?.certificateExpirationTime
        } else {
            null
        }
    }


    val name: String
        get() = if (melridex is FakeMelridex) {
            "VDV Melridex / Mobile+ (Fake)"
        } else "VDV Melridex / Mobile+"

    fun createAztecBitmap(
        context: Context, aztecContent: String
    ): Bitmap {
        // The content arrives Base64 encoded and is decoded to raw bytes before the SDK wraps it.
        val encodedData =
            Base64.decode(aztecContent, Base64.DEFAULT)

        // the timestamp is truncated to 16 bits
        val millis = mNetworkTimeUtils.getNetworkTimeOffset().toInt().toShort()
        // Eight fresh random bytes per barcode are passed to the SDK as blob data, so two renders
        // of the same content produce different containers.
        val aztecCode = ByteArray(8)
        random.nextBytes(aztecCode)
        val applicationData = melridex?.getEticoreCopyProtectionContainer(encodedData, aztecCode, millis)
        BarcodeGeneratorAccessor.getInstance()

        // Round-trip through ISO-8859-1 so every byte maps to exactly one character
        val aztec =
            Encoder.encode(
                String(applicationData!!, StandardCharsets.ISO_8859_1).toByteArray(StandardCharsets.ISO_8859_1),
                33, 0, null
            ).matrix ?: throw IllegalStateException()
        // The module matrix is scaled by a whole number onto a canvas of at least 800 by 800 and
        // centred. Example: 151 modules give scale 800 / 151 = 5, which uses 755 pixels and leaves
        // an offset of (800 - 755) / 2 = 22; a matrix wider than 800 keeps its own size with scale
        // 1 and offset 0.
        val matrixWidth = aztec.width
        val matrixHeight = aztec.height
        val canvasWidth = max(800, matrixWidth)
        val canvasHeight = max(800, matrixHeight)
        val scale = min(
            canvasWidth / matrixWidth, canvasHeight / matrixHeight
        )
        val topLeftX = (canvasWidth - matrixWidth * scale) / 2
        var topLeftY = (canvasHeight - matrixHeight * scale) / 2
        val qrCode = BitMatrix(canvasWidth, canvasHeight)
        // Each set module becomes a filled scale by scale square; topLeftY advances one square per
        // row, and outputX restarts at topLeftX for every row.
        for (y in 0 until matrixHeight) {
            var outputX = topLeftX
            for (x in 0 until matrixWidth) {
                if (aztec[x, y]) {
                    qrCode.setRegion(
                        outputX, topLeftY, scale, scale
                    )
                }
                outputX += scale
            }
            topLeftY += scale
        }
        // Converts the scaled matrix row by row into ARGB pixels, black for set bits and white
        // otherwise, for Bitmap.setPixels.
        val pixels = IntArray(qrCode.width * qrCode.height)
        for (i in 0 until qrCode.height) {
            val offset = i * qrCode.width
            for (j in 0 until qrCode.width) {
                pixels[offset + j] = if (qrCode[j, i]) Color.BLACK else Color.WHITE
            }
        }
        val myBitmap = Bitmap.createBitmap(
            qrCode.width, qrCode.height, Bitmap.Config.ARGB_8888
        )
        myBitmap.setPixels(pixels, 0, qrCode.width, 0, 0, qrCode.width, qrCode.height)
        return myBitmap
    }

    /**
     * Notifies all certificate callbacks about the result of a certificate request.
     *
     * @param isSuccess whether the call to [MelridexAccessor] was successful.
     * @param dtcCode   the error code passed to [Reporter.onEvent].
     * @param message   the error message passed to [Reporter.onEvent].
     */
    private fun notifyCallbacks(
        isSuccess: Boolean, dtcCode: Int, message: String?
    ) {
        // Inform all waiting callbacks
        for (callback in callbacks) {
            if (isSuccess) {
                callback.onDone()
            } else {
                callback.onEvent(dtcCode, message)
            }
        }
    }

    /**
     * Initialize the Melridex SDK so it can be used.
     */
    private fun initMelridex(context: Context) {
        // network time source
        mNetworkTimeUtils = MainComponentLocator.getMainComponent(context).getNetworkTimeUtils()
        // Needs an active backend; a melridexId of 0 stops initialisation with code 500 and leaves
        // melridex null.
        val melridexId = BackendRegistry.requireActiveBackend().melridexId
        if (melridexId == 0) {
            val message = "The melridexId is 0. Is the license configuration correct?"
            notifyListeners(
                500, message, false
            )
            return
        }
        // The backend's production flag chooses whether the SDK runs against PROD or TEST.
        val melridexEnvironment = if (BackendRegistry.requireActiveBackend().isProduction) {
            MelridexEnvironment.PROD
        } else {
            MelridexEnvironment.TEST
        }
        try {
            melridex = MelridexFactory.getMelridex(
                melridexId, context, melridexEnvironment
            )
            register2(context)
        } catch (e: AndroidKeyStoreException) {
            // Keystore failure is reported to listeners as 504 and melridex is left null, so
            // initOrRegister will try initialisation again.
            logException(context, "init", e)
            val message = context.getString(R.string.MELRIDEX_NOT_AVAILABLE_ERROR)
            notifyListeners(
                504, message, false
            )
        } catch (e: MigrationException) {
            logException(context, "init", e)
            // A migration still in progress is retried every 250 ms, with no limit, on a
            // non-daemon timer thread.
            Timer("MelridexMigrationExceptionTimer", false).schedule(object : TimerTask() {
                override fun run() {
                    initMelridex(context)
                }
            }, 250)
        }
    }

    private fun logException(
        context: Context, method: String, e: MelridexException
    ) {
        val exceptionReason =
            e.stackTraceToString()
        logError(
            context, method, "Exception in MelridexAccessor method=$method ${e.message}\n\n $exceptionReason"
        )
    }

    private fun logMelridexError(
        context: Context, method: String, error: MelridexError
    ) {
        logError(
            context,
            method,
            "Error in MelridexAccessor method=$method errorCode=${error.errorCode} errorName=${error.name} errorMessage=${error.message}"
        )
    }

    private fun logError(
        context: Context, method: String, message: String
    ) {
        val now = mNetworkTimeUtils.getNetworkTime()
        // Logs at most once per method per hour (3,600,000 ms). The first call for a method
        // compares against 0 and logs; a second call 30 minutes later is dropped.
        if (now > (lastErrorTimes[method] ?: 0L) + 60 * 60 * 1000) {
            val logMessage = GelfLogMessage(
                GelfLogMessage.LogLevel.LEVEL_ERROR, "MelridexAccessor error in $method", context
            )
            logMessage.setDate(mNetworkTimeUtils.getCurrentDate())
            logMessage.message = message
            logMessage.addParam(
                KeyValuePair("Melridex-Lib-Version", MelridexFactory.getLibraryVersion())
            )
            // Adds the SCE-ID, library version and organisation id so each stored entry names the
            // device and SDK that failed.
            logMessage.addParam(KeyValuePair("Melridex-SCE-ID", sceId))
            logMessage.addParam(KeyValuePair("Melridex-ORG-ID", melridex?.orgId.toString()))
            LogMessageRepositoryWrapper(context).insertLogMessage(logMessage)
            lastErrorTimes[method] = now
        }
    }

    /**
     * Stores a debug entry every time a certificate arrives, with no throttling, unlike logError.
     */
    private fun logCertificateRequest(context: Context) {
        val logMessage = GelfLogMessage(
            GelfLogMessage.LogLevel.LEVEL_DEBUG, "MelridexAccessor requestCertificate", context
        )
        logMessage.setDate(mNetworkTimeUtils.getCurrentDate())
        logMessage.message = "MelridexAccessor requestCertificate called for SCE-ID $sceId"
        logMessage.addParam(
            KeyValuePair("Melridex-Lib-Version", MelridexFactory.getLibraryVersion())
        )
        logMessage.addParam(KeyValuePair("Melridex-SCE-ID", sceId))
        logMessage.addParam(KeyValuePair("Melridex-ORG-ID", melridex?.orgId.toString()))
        LogMessageRepositoryWrapper(context).insertLogMessage(logMessage)
    }

    /**
     * Notifies all listeners about the result of the initialisation or registration.
     *
     * @param errorCode the error code passed to [Listener.onEvent].
     */
    private fun notifyListeners(
        errorCode: Int, message: String?, isSuccess: Boolean
    ) {
        // Cleared before listeners run, so a listener that starts a new registration is not
        // blocked by the guard.
        registering = false

        // Inform all waiting listeners
        for (listener in listeners) {
            if (isSuccess) {
                listener.onDone()
            } else {
                listener.onEvent(errorCode, message)
            }
        }
    }

    /**
     * Register this app as a VDV device. This registration is needed before requesting certificates.
     */
    private fun register2(context: Context) {
        // Drops calls while a registration is running; the caller's listener is still notified by
        // the running attempt.
        if (registering) {
            return
        }
        registering = true
        try {
            melridex?.register(context, object : RegisterListener {
                override fun registered(sceId: String) {
                    // Stores the SCE-ID before marking the instance registered and notifying
                    // listeners, so listeners can read it.
                    this@MelridexAccessor.sceId = sceId
                    registered = true
                    notifyListeners(
                        0, null, true
                    )
                }

                override fun errorOccurred(melridexError: MelridexError) {
                    logMelridexError(context, "register", melridexError)
                    // On 406 the SDK is replaced by FakeMelridex and listeners hear success, even
                    // though registered is still false. A listener that calls validateCertificate
                    // again then reaches initOrRegister, which registers the fake, and the fake
                    // calls registered at once and sets the flag.
                    if (melridexError.errorCode == 406) {
                        // fall back to the fake implementation
                        melridex = FakeMelridex()
                        notifyListeners(
                            0, null, true
                        )
                    } else {
                        notifyListeners(
                            melridexError.errorCode, context.getString(R.string.MELRIDEX_NOT_AVAILABLE_ERROR), false
                        )
                    }
                }
            })
        } catch (e: AndroidKeyStoreException) {
            logException(context, "register", e)
            notifyListeners(
                405, context.getString(R.string.MELRIDEX_NOT_AVAILABLE_ERROR), false
            )
        } catch (e: BusyException) {
            // Unlike the other outcomes this one skips notifyListeners, so the guard is cleared
            // here to let the scheduled retry pass it.
            registering = false
            Timer(
                "MelridexBusyExceptionTimer", false
            ).schedule(object : TimerTask() {
                override fun run() {
                    register2(context)
                }
            }, 250L)
        }
    }

    /**
     * Requests the current certificate from the Melridex SDK.
     */
    private fun requestCertificate2(context: Context) {
        try {
            // The received certificate string is not stored here; later reads go through
            // melridex.certificate.
            melridex?.requestCertificate(null,
                object : RequestCertificateListener {
                    override fun certificateReceived(certificate: String) {
                        logCertificateRequest(context)
                        notifyCallbacks(
                            true, 0, null
                        )
                    }

                    override fun errorOccurred(melridexError: MelridexError) {
                        logMelridexError(context, "requestCertificate", melridexError)
                        notifyCallbacks(
                            false, melridexError.errorCode, context.getString(R.string.MELRIDEX_NOT_AVAILABLE_ERROR)
                        )
                    }
                })
        } catch (e: AndroidKeyStoreException) {
            logException(context, "requestCertificate", e)
            notifyCallbacks(
                false, 405, context.getString(R.string.MELRIDEX_NOT_AVAILABLE_ERROR)
            )
        } catch (e: BusyException) {
            // A busy SDK is retried after 250 ms, with no limit, and callbacks hear nothing until
            // an attempt succeeds or fails.
            logException(context, "requestCertificate", e)
            Timer(
                "MelridexBusyExceptionTimer", false
            ).schedule(object : TimerTask() {
                override fun run() {
                    requestCertificate2(context)
                }
            }, 250L)
        }
    }

    val isRegistered: Boolean
        get() = registered

    /**
     * A fallback implementation that will always report everything as OK, used if the registration
     * fails with error code 406.
     */
    private class FakeMelridex : Melridex {
        private lateinit var mDeviceIdentifier: String
        private var mCertificate: String? = null
        private var expirationTime: Date? = null
        override val orgId: Int get() {
            return 0
        }

        override val isRegistered: Boolean get() {
            return mDeviceIdentifier != null
        }

        /**
         * Requires certificate to have been read first, since that getter is the only place that
         * sets mCertificate.
         */
        override fun signData(dataToSign: ByteArray): SignedObject {
            return SignedObject(dataToSign, mCertificate!!)
        }

        /**
         * Returns the application data unchanged, so with the fake the Aztec code carries the
         * decoded content without a container or timestamp.
         */
        override fun getEticoreCopyProtectionContainer(
            applicationData: ByteArray, blobData: ByteArray?, timestampInSecondsSinceEpoch: Short?
        ): ByteArray {
            return applicationData
        }

        /**
         * Built once and cached: the CHR, the validity begin (today), the end (one year later) and
         * the CAR are nested inside 0x7F4E, and that inside 0x7F21, the root parseCertificate
         * looks for.
         */
        override val certificate: String get() {
            if (mCertificate == null) {
                val calendar = Calendar.getInstance()
                calendar.add(Calendar.YEAR, 1)
                expirationTime = calendar.time
                val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
                val chrTlv = BerTlvBuilder()
                chrTlv.addHex(
                    BerTag(0x5f, 0x20), mDeviceIdentifier
                )
                chrTlv.addHex(
                    BerTag(0x5f, 0x25), dateFormat.format(Date())
                )
                chrTlv.addHex(
                    BerTag(0x5f, 0x24), dateFormat.format(calendar.time)
                )

                // Test CAR
                chrTlv.addHex(BerTag(0x42), "E05001")
                val chr = chrTlv.buildArray()
                val apdTlv = BerTlvBuilder()
                apdTlv.addBytes(
                    BerTag(0x7F, 0x4E), chr, 0, chr.size
                )
                val apd = apdTlv.buildArray()
                val tlvBuilder = BerTlvBuilder()
                tlvBuilder.addBytes(
                    BerTag(0x7F, 0x21), apd, 0, apd.size
                )
                mCertificate = Base64.encodeToString(tlvBuilder.buildArray(), Base64.DEFAULT)
            }
            return mCertificate!!
        }

        override fun requestCertificate(
            timestamp: Int?, requestCertificateListener: RequestCertificateListener
        ) {
            requestCertificateListener.certificateReceived("")
        }

        override val certificateExpirationTime: Date? get() {
            return expirationTime
        }

        /**
         * Uses a hashed device id as both the identifier and the SCE-ID, and reports success
         * synchronously within register.
         */
        override fun register(context: Context, registerListener: RegisterListener) {
            mDeviceIdentifier = DeviceIdHelper.getHashedDeviceId(context)
            registerListener.registered(mDeviceIdentifier)
        }

        /**
         * Clears the cached certificate and expiration so the next certificate read builds a new
         * one; the listener is not called.
         */
        override fun reset(resetListener: ResetListener) {
            mDeviceIdentifier = ""
            mCertificate = null
            expirationTime = null
        }
    }

    companion object {
        private var sInstance: MelridexAccessor? = null

        @JvmStatic
        fun getInstance2(context: Context): MelridexAccessor {
            if (sInstance == null) {
                sInstance = MelridexAccessor(context)
            }
            return sInstance!!
        }
    }
}
