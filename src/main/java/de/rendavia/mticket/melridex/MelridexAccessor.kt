/*
 * Wraps the Melridex security library as a lazily created singleton ticket security provider: it
 * sets up the library, registers the device, keeps a certificate current and turns Base64 ticket
 * content into a protected Aztec barcode bitmap. Construction runs init, which creates the library
 * object and calls register; the outcome reaches the initialisation listeners, and certificate
 * requests report to the ready-to-secure listeners. The register guard flag, the initialised flag
 * and the library object are shared by these paths. When the library is busy or migrating, the
 * same step is retried after 250 ms on a new timer thread. Errors are logged as GELF messages, at
 * most once an hour per method. If registration fails with error code 406, a built-in fake
 * replaces the library, and the provider then reports a fallback security level.
 */
package de.rendavia.mticket.melridex

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Base64
import com.payneteasy.tlv.BerTag
import com.payneteasy.tlv.BerTlvBuilder
import com.payneteasy.tlv.BerTlvParser
import de.rendavia.mticket.backend.BackendManager
import de.rendavia.mticket.barcodescanner.BarcodeGeneratorAccessor
import de.rendavia.mticket.common.LogCat
import de.rendavia.mticket.common.LogMessageRepositoryWrapper
import de.rendavia.mticket.common.NetworkTimeUtils
import de.rendavia.mticket.di.product.MainComponentLocator
import de.rendavia.mticket.helper.DeviceId
import payment.model.KeyValuePair
import de.rendavia.mticket.model.log.GelfLogMessage
import de.rendavia.mticket.model.ticket.security.SecurityLevel
import de.rendavia.mticket.model.ticket.security.TicketSecurityInitialisationListener
import de.rendavia.mticket.model.ticket.security.TicketSecurityProvider
import de.rendavia.mticket.model.ticket.security.TicketSecurityReadyToSecureListener
import de.rendavia.mticket.model.ticket.security.melridex.MelridexCertificate
import de.cydenor.etmo.api.Melridex
import de.cydenor.etmo.api.MelridexEnvironment
import de.cydenor.etmo.api.MelridexFactory
import de.cydenor.etmo.api.SignedObject
import de.cydenor.etmo.api.error.AndroidKeyStoreException
import de.cydenor.etmo.api.error.BusyException
import de.cydenor.etmo.api.error.CertificateNotAvailableException
import de.cydenor.etmo.api.error.MigrationException
import de.cydenor.etmo.api.error.MelridexError
import de.cydenor.etmo.api.error.NotRegisteredException
import de.cydenor.etmo.api.listener.RegisterListener
import de.cydenor.etmo.api.listener.RequestCertificateListener
import de.cydenor.etmo.api.listener.ResetListener
import java.io.IOException
import java.security.SecureRandom
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CopyOnWriteArrayList

class MelridexAccessor private constructor(context: Context) : TicketSecurityProvider {

    /**
     * The Melridex object is only set if it could be constructed successfully. If an
     * exception happens during initialisation it stays null to indicate the
     * unavailable state.
     */
    private var mMelridex: Melridex? = null
    /**
     * Holds the id passed to the registered callback. It stays null until registration succeeds
     * and is exposed as deviceIdentifier.
     */
    private var deviceIdentifierValue: String? = null
    /**
     * Set to true only in the registered callback and never cleared here. It gates
     * isReadyToSecureTickets, makeReadyToSecure, certificateExpirationDate and the SECURE security
     * level.
     */
    private var initialisationDone = false

    /**
     * The NetworkTimeUtils provides the network time. It is used to calculate the
     * time offset for Melridex calls in [getSecuredTicketBitmap], to check the
     * certificate validity and to timestamp log messages.
     */
    private lateinit var mNetworkTimeUtils: NetworkTimeUtils

    /**
     * Random source for nonce data when none is provided.
     */
    private val rand = SecureRandom()

    /**
     * The date format used in the string format coming from the Melridex certificate
     */
    private val certDateFormat: SimpleDateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)

    /**
     * List of initialisation listeners
     */
    private val mInitListeners = CopyOnWriteArrayList<TicketSecurityInitialisationListener>()

    /**
     * List of ready to secure listeners
     */
    private val mReadyToSecureListeners = CopyOnWriteArrayList<TicketSecurityReadyToSecureListener>()

    /**
     * Volatile flag used to prevent multiple register() calls to fire.
     * It is reset once the initialisation listeners are notified.
     */
    @Volatile
    private var mRegisterRunning = false

    /**
     * Network time of the last log message sent to graylog, per method.
     */
    private val mLastLog = HashMap<String, Long>()

    /**
     * Construction already starts library setup and registration, so the first getInstance call
     * triggers the whole initialisation.
     */
    init {
        init(context)
    }

    private fun init(context: Context) {
        // Must be assigned before anything else, because certificate checks, time offsets and log
        // throttling all read this network time source.
        mNetworkTimeUtils = MainComponentLocator.getMainComponent(context).getNetworkTimeUtils()

        val license = BackendManager.getActiveBackend().melridexID
        // With a license id of 0, mMelridex stays null, so securityLevel reports UNAVAILABLE and a
        // later startInitialisation runs init again rather than register.
        if (license == 0) {
            LogCat.w(TAG, "The melridexId is 0. Is the license configuration correct?")
            notifyInitialisationListener(false, 500, "The melridexId is 0. Is the license configuration correct?")
            return
        }
        // The backend's live flag picks the production or test environment of the library.
        val environment = if (BackendManager.getActiveBackend().isLiveEnvironment) MelridexEnvironment.PROD else MelridexEnvironment.TEST
        try {
            mMelridex = MelridexFactory.getMelridex(license, context, environment)
            register(context)
        } catch (e: AndroidKeyStoreException) {
            logThrowable(context, "init", e)
            notifyInitialisationListener(false, 504, "AndroidKeyStoreException: ${e.message}")
        } catch (e: MigrationException) {
            logThrowable(context, "init", e)
            // A migration failure is retried by rerunning the whole init after 250 ms on a
            // non-daemon timer thread. A new Timer is created for each attempt, and listeners are
            // notified from that thread.
            val timer = Timer("MelridexMigrationExceptionTimer", false)
            timer.schedule(object : TimerTask() {
                override fun run() {
                    init(context)
                }
            }, 250L)
        }
    }

    /**
     * Skips object creation when the library object already exists (real or fake) and only repeats
     * registration.
     */
    override fun startInitialisation(context: Context) {
        // either register again or initialize Melridex again
        if (mMelridex == null) {
            init(context)
        } else {
            register(context)
        }
    }

    private fun register(context: Context) {
        // Concurrent or repeated calls return here while a registration is pending. The flag is
        // cleared in notifyInitialisationListener or before a busy retry.
        if (mRegisterRunning) {
            // we're already in register(). no need to do anything else/again
            return
        }
        // from now on don't allow register() to run again because the process is busy
        mRegisterRunning = true
        try {
            mMelridex?.register(
                    context,
                    object : RegisterListener {
                        override fun registered(sceId: String) {
                            // Registration success is the only path that stores the device id and
                            // marks initialisation as done.
                            deviceIdentifierValue = sceId
                            initialisationDone = true
                            notifyInitialisationListener(true, 0, null)
                        }

                        override fun errorOccurred(melridexError: MelridexError) {
                            logMelridexError(context, "register", melridexError)
                            // For error code 406, the fake implementation replaces the library and
                            // success is reported. initialisationDone is not set on this path.
                            // Every other error code goes to the listeners as a failure, together
                            // with the error's name.
                            if (melridexError.errorCode == 406) {
                                mMelridex = FakeMelridex()
                                notifyInitialisationListener(true, 0, null)
                            } else {
                                notifyInitialisationListener(false, melridexError.errorCode, melridexError.name.name)
                            }
                        }
                    }
            )
        } catch (e: AndroidKeyStoreException) {
            logThrowable(context, "register", e)
            notifyInitialisationListener(false, 405, "AndroidKeyStoreException: ${e.message}")
        } catch (e: BusyException) {
            // The flag is cleared before scheduling, because otherwise the retried register call
            // would hit the guard and return at once.
            mRegisterRunning = false
            // Melridex is busy doing something, retry after 250 ms
            val timer = Timer("MelridexBusyExceptionTimer", false)
            timer.schedule(object : TimerTask() {
                override fun run() {
                    register(context)
                }
            }, 250L)
        }
    }

    override val providerName: String get() {
        // The provider name gets a "(Fake)" suffix only when the fallback implementation is
        // active.
        return if (mMelridex is FakeMelridex) {
            "VDV Melridex / Mobile+ (Fake)"
        } else {
            "VDV Melridex / Mobile+"
        }
    }

    override fun addInitialisationListener(listener: TicketSecurityInitialisationListener): Boolean {
        return mInitListeners.add(listener)
    }

    override fun removeInitialisationListener(listener: TicketSecurityInitialisationListener): Boolean {
        return mInitListeners.remove(listener)
    }

    private fun notifyInitialisationListener(success: Boolean, errorCode: Int, errorMessage: String?) {
        // The flag is cleared before listeners run, so a listener that calls startInitialisation
        // can start a new registration.
        mRegisterRunning = false
        // Iteration over the copy-on-write list uses a snapshot. A listener may remove itself
        // during the callback, as the one in makeReadyToSecure does.
        for (listener in mInitListeners) {
            if (success) {
                listener.onTicketSecurityInitialisationSuccessful()
            } else {
                listener.onTicketSecurityInitialisationFailed(errorCode, errorMessage)
            }
        }
    }

    /**
     * Never throws for an uninitialised provider or a missing certificate; it returns false. For
     * example, a ticket that ends before the certificate expires gives true, whatever share of
     * validity remains.
     */
    override fun isReadyToSecureTickets(maxTicketValidityEnd: Date?): Boolean {
        if (!initialisationDone) {
            return false
        }

        if (mMelridex?.certificate == null) {
            return false
        }

        return if (maxTicketValidityEnd == null) {
            /*
             * No maximum ticket validity given: only the certificate check decides.
             */
            !isCertificateExpiringSoon()
        } else if (maxTicketValidityEnd.after(certificateExpirationDate)) {
            /*
             * The ticket is valid longer than the current certificate: the certificate
             * check decides.
             */
            !isCertificateExpiringSoon()
        } else {
            /*
             * The current certificate's validity is good for the specified time.
             */
            true
        }
    }

    /**
     * Works asynchronously. The outcome arrives through the ready-to-secure listeners, and nothing
     * is reported when the current certificate is good enough.
     */
    override fun makeReadyToSecure(context: Context, maxTicketValidityEnd: Date?) {
        if (!initialisationDone) {
            // Add initialisation listener.
            addInitialisationListener(object : TicketSecurityInitialisationListener {
                override fun onTicketSecurityInitialisationSuccessful() {
                    removeInitialisationListener(this)
                    makeReadyToSecure(context, maxTicketValidityEnd)
                }

                override fun onTicketSecurityInitialisationFailed(code: Int, message: String?) {
                    removeInitialisationListener(this)
                    notifyReadyToSecureListener(false, code, message)
                }
            })
            startInitialisation(context)
            return
        }

        // A new certificate is requested when none exists yet, or when the ticket end (or no
        // ticket end) meets a certificate with less than the renewal threshold of its validity
        // left.
        if (mMelridex?.certificate == null) {
            requestCertificate(context)
        } else if (maxTicketValidityEnd == null) {
            /*
             * No maximum ticket validity given: request a new certificate
             * if the certificate check says so.
             */
            if (isCertificateExpiringSoon()) {
                requestCertificate(context)
            }
        } else if (maxTicketValidityEnd.after(certificateExpirationDate)) {
            /*
             * certificateExpireIn < ticketExpireIn
             * request a new certificate if the certificate check says so
             */
            if (isCertificateExpiringSoon()) {
                requestCertificate(context)
            }
        }

        // and if the currently available certificate is up to par, no need to do anything
    }

    /**
     * Both parameters default to the parsed current certificate and the class threshold. A missing
     * certificate counts as not expiring, so callers check for null first.
     */
    private fun isCertificateExpiringSoon(
            cert: MelridexCertificate? = getCertificate(),
            threshold: Int = CERTIFICATE_RENEW_THRESHOLD
    ): Boolean {
        // compares the remaining validity in percent at the current network time with the threshold
        return if (cert != null) {
            val current = mNetworkTimeUtils.getCurrentDate()
            // For example, if the certificate reports 1 percent of its validity left at network
            // time, 1 < 2 gives true and a renewal is requested.
            cert.getRemainingValidityInPercent(current) < threshold
        } else {
            false
        }
    }

    private fun requestCertificate(context: Context) {
        try {
            // A null maximum certificate age is passed. Success and failure both reach the
            // ready-to-secure listeners; the received certificate string itself is not used here,
            // since later reads go through mMelridex.certificate.
            mMelridex?.requestCertificate(
                    null,
                    object : RequestCertificateListener {
                        override fun certificateReceived(certificate: String) {
                            notifyReadyToSecureListener(true, 0, null)
                        }

                        override fun errorOccurred(melridexError: MelridexError) {
                            logMelridexError(context, "requestCertificate", melridexError)
                            notifyReadyToSecureListener(false, melridexError.errorCode, melridexError.name.name)
                        }
                    }
            )
        } catch (e: AndroidKeyStoreException) {
            logThrowable(context, "requestCertificate", e)
            notifyReadyToSecureListener(false, 405, "AndroidKeyStoreException: ${e.message}")
        } catch (e: BusyException) {
            // Melridex is busy doing something, retry after 250 ms
            val timer = Timer("MelridexBusyExceptionTimer", false)
            // While the library is busy, the request is retried after 250 ms on a fresh non-daemon
            // timer thread, with no limit on the number of attempts.
            timer.schedule(object : TimerTask() {
                override fun run() {
                    requestCertificate(context)
                }
            }, 250L)
        }
    }

    override fun addReadyToSecureListener(listener: TicketSecurityReadyToSecureListener): Boolean {
        return mReadyToSecureListeners.add(listener)
    }

    override fun removeReadyToSecureListener(listener: TicketSecurityReadyToSecureListener): Boolean {
        return mReadyToSecureListeners.remove(listener)
    }

    private fun notifyReadyToSecureListener(success: Boolean, errorCode: Int, message: String?) {
        // Failure callbacks get the library's error code or a local code (405), with a message.
        for (listener in mReadyToSecureListeners) {
            if (success) {
                listener.onReadyToSecureSuccessful()
            } else {
                listener.onReadyToSecureFailed(errorCode, message)
            }
        }
    }

    /**
     * Returns the parsed Melridex certificate, or null if no certificate is available.
     *
     * @return MelridexCertificate is a wrapper class for the certificate
     */
    fun getCertificate(): MelridexCertificate? {
        // The library hands out the certificate as Base64 text, which is decoded into BER-TLV
        // bytes here. A missing certificate gives null.
        val certB64: String? = mMelridex?.certificate
        if (certB64 == null) return null;
        val cert = MelridexCertificate()
        val certData = Base64.decode(certB64, Base64.DEFAULT)

        /*
          TAG 7F21 => Certificate
               TAG 5F20 => CHR
               TAG 5F25 => validity begin (YYYYMMDD)
               TAG 5F24 => validity end (YYYYMMDD)
               TAG 42 => CAR
          */
        val parser = BerTlvParser()
        // The 7F21 tag must be found among the top-level parsed objects, otherwise null is
        // returned. The other tags are looked up inside that object.
        val parsed = parser.parse(certData)
        val certObj =
                parsed.find(BerTag(0x7F, 0x21))
                        ?: return null

        /*
          CHR
          Certificate Holder Reference
         */
        var tlvCHR = certObj.find(BerTag(0x5F, 0x20))
        // CHR and CAR are stored as hex text of the raw tag bytes.
        cert.chr = tlvCHR.hexValue

        /*
          CHR_DATE_OF_ISSUANCE
          Date code (YYYYMMDD) at which the certificate was issued.
         */
        var tlvCHR_DATE_OF_ISSUANCE = certObj.find(BerTag(0x5F, 0x25))
        try {
            // Date bytes hold two decimal digits each, so their hex text reads as YYYYMMDD and can
            // be parsed directly. If parsing fails, only an error is logged and validityBegin
            // stays unset.
            certDateFormat.parse(tlvCHR_DATE_OF_ISSUANCE.hexValue)?.let {
                cert.validityBegin = it
            }
        } catch (e: ParseException) {
            LogCat.e(TAG, "Parsing of Melridex certificate validity begin (TAG 0x5F25) failed")
        }

        /*
          CHR_END
            Expiration date code (YYYYMMDD) at which the certificate expires.
         */
        val tlvCHR_END = certObj.find(BerTag(0x5F, 0x24))
        try {
            // The Calendar uses the default time zone, so the end-of-day values below are local
            // time.
            val c = Calendar.getInstance()
            certDateFormat.parse(tlvCHR_END.hexValue)?.let {
                c.time = it
                /*
                 * Set the time to the last millisecond of that day.
                 */
                c.set(Calendar.HOUR_OF_DAY, 23)
                c.set(Calendar.MINUTE, 59)
                c.set(Calendar.SECOND, 59)
                c.set(Calendar.MILLISECOND, 999)
                // Moving the end to the last millisecond lets the certificate count as valid for
                // the whole final day, not only until its midnight.
                cert.validityEnd = c.time
            }
        } catch (e: ParseException) {
            LogCat.e(TAG, "Parsing of Melridex certificate validity end (TAG 0x5F24) failed")
        }

        /*
          CAR
          Certification Authority Reference
         */

        val tlvCAR = certObj.find(BerTag(0x42))
        // The parsed wrapper is rebuilt on every call; no result is cached.
        cert.car = tlvCAR.hexValue

        return cert
    }

    /**
     * Null before initialisation is done or without a library object. Otherwise the library's own
     * expiration time is returned, not the date parsed in getCertificate.
     */
    override val certificateExpirationDate: Date? get() {
        if (initialisationDone) {
            mMelridex?.let {
                return it.certificateExpirationTime
            }
        }
        return null
    }

    @Throws(
            AndroidKeyStoreException::class,
            BusyException::class,
            CertificateNotAvailableException::class,
            NotRegisteredException::class,
            IOException::class
    )
    /**
     * Throws the listed library and I/O exceptions straight to the caller. It returns null when no
     * library object exists or no container is produced.
     */
    override fun getSecuredTicketBitmap(context: Context, aztecContent: String, random: String?): Bitmap? {
        /* Convert the provided Base64 ticket content to a byte array.
         */
        val applicationData = Base64.decode(aztecContent, 0)
        // time offset between device time and network time
        val timeOffset = mNetworkTimeUtils.getNetworkTimeOffset().toInt().toShort()

        // A non-empty nonce is used as its UTF-8 bytes. Otherwise 8 bytes come from SecureRandom.
        val randomData: ByteArray = if (random != null && !TextUtils.isEmpty(random)) {
            {
                /* Convert the provided nonce data to a byte array.
                 */
                random.encodeToByteArray()
            }.invoke()
        } else {
            ByteArray(8).apply { rand.nextBytes(this) }
        }

        // With the fake implementation, the container is the unchanged application data, so the
        // barcode carries the plain ticket content.
        val securedTicket = mMelridex?.getEticoreCopyProtectionContainer(applicationData, randomData, timeOffset)
        // The container bytes are rendered into an Aztec barcode by the shared generator.
        return securedTicket?.let { BarcodeGeneratorAccessor.getInstance().getAztecBarcodeBitmap(it) }
    }

    override val libVersion: String get() {
        return MelridexFactory.getLibraryVersion()
    }

    /**
     * The order of checks matters. A missing object is UNAVAILABLE, and the fake is FALLBACK even
     * without initialisationDone. A real library is SECURE only after registration succeeded.
     */
    override val securityLevel: SecurityLevel get() {
        return if (mMelridex == null) {
            SecurityLevel.UNAVAILABLE
        } else if (mMelridex is FakeMelridex) {
            SecurityLevel.FALLBACK
        } else if (initialisationDone) {
            SecurityLevel.SECURE
        } else {
            SecurityLevel.UNAVAILABLE
        }
    }

    private fun logThrowable(context: Context, method: String, t: Throwable) {
        val stackTrace = t.stackTraceToString()
        // The message includes the full stack trace and goes through the per-method throttle in
        // logToGraylog.
        logToGraylog(context, method, "Exception in MelridexAccessor method=$method ${t.message}\n\n $stackTrace")
    }

    private fun logMelridexError(context: Context, method: String, melridexError: MelridexError) {
        val errorCode = melridexError.errorCode
        val errorName = melridexError.name
        val errorMessage = melridexError.message
        logToGraylog(context, method, "Error in MelridexAccessor method=$method errorCode=$errorCode errorName=$errorName errorMessage=$errorMessage")
    }

    /**
     * Doesn't send logs for the same method more often than once hourly
     */
    private fun logToGraylog(context: Context, method: String, logMessage: String) {
        // A method never logged counts as time 0. Example: after a message at network time T,
        // another call at T + 1,800,000 is dropped, and one at T + 3,600,001 is stored and becomes
        // the new reference.
        val now = mNetworkTimeUtils.getNetworkTime()
        if (now > (mLastLog[method] ?: 0L) + LOG_THRESHOLD) {
            // The message is timestamped with network time and tagged with the library version,
            // then stored through the log repository.
            val glm = GelfLogMessage(GelfLogMessage.LogLevel.LEVEL_ERROR, "MelridexAccessor error in $method", context)
            glm.setDate(mNetworkTimeUtils.getCurrentDate())
            glm.message = logMessage
            glm.addParam(KeyValuePair("Melridex-Lib-Version", libVersion))

            val repo = LogMessageRepositoryWrapper(context)
            repo.insertLogMessage(glm)

            mLastLog[method] = now
        }
    }

    override val deviceIdentifier: String? get() {
        return deviceIdentifierValue
    }

    override val isInitialisationDone: Boolean get() {
        return initialisationDone
    }

    /**
     * Stands in for the library after error code 406. It registers with a hashed device id and
     * builds a self-made certificate valid for one year in the same TLV layout that getCertificate
     * parses. Certificate requests succeed at once, and the copy protection container is the
     * unchanged application data.
     */
    private class FakeMelridex : Melridex {
        private lateinit var mDeviceIdentifier: String
        private var mCertificate: String? = null
        private var mCertificateExpirationTime: Date? = null

        /**
         * The certificate is built once and cached until reset. The children sit in a 7F4E object
         * inside the outer 7F21 object, and the Base64 form is what callers receive.
         */
        override val certificate: String get() {
            if (mCertificate == null) {
                val c = Calendar.getInstance()
                c.add(Calendar.YEAR, 1)
                // The expiration time is set as a side effect of the first certificate read, so
                // certificateExpirationTime is null until then.
                mCertificateExpirationTime = c.time

                val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
                val childTlvs = BerTlvBuilder()
                        .addHex(BerTag(0x5F, 0x20), mDeviceIdentifier)
                        .addHex(BerTag(0x5F, 0x25), dateFormat.format(Date()))
                        .addHex(BerTag(0x5F, 0x24), dateFormat.format(c.time))
                        .addHex(BerTag(0x42), "E05001")
                        .buildArray()

                val certData = BerTlvBuilder().addBytes(BerTag(0x7F, 0x4E), childTlvs).buildArray()

                mCertificate = Base64.encodeToString(BerTlvBuilder().addBytes(BerTag(0x7F, 0x21), certData).buildArray(), Base64.DEFAULT)
            }
            return mCertificate!!
        }

        override fun register(context: Context, registerListener: RegisterListener) {
            // The hashed device id serves as both the registration id and the CHR value of the
            // fake certificate.
            mDeviceIdentifier = DeviceId.getHashedDeviceId(context)
            registerListener.registered(mDeviceIdentifier)
        }

        override fun requestCertificate(maxCertificateAge: Int?, requestCertificateListener: RequestCertificateListener) {
            // Reports success at once with an empty string; the age argument is ignored.
            requestCertificateListener.certificateReceived("")
        }

        override fun signData(dataToSign: ByteArray): SignedObject {
            // Returns the data unsigned, together with the cached certificate text.
            return SignedObject(dataToSign, mCertificate!!)
        }

        override val isRegistered: Boolean get() {
            return mDeviceIdentifier != null
        }

        override val certificateExpirationTime: Date? get() {
            return mCertificateExpirationTime
        }

        override fun getEticoreCopyProtectionContainer(applicationData: ByteArray, randomData: ByteArray?, timeOffset: Short?): ByteArray {
            return applicationData
        }

        override val orgId: Int get() {
            return 0
        }

        /**
         * Clears the cached certificate and expiration, so the next certificate read builds a new
         * one.
         */
        override fun reset(resetListener: ResetListener) {
            mDeviceIdentifier = ""
            mCertificate = null
            mCertificateExpirationTime = null
        }
    }

    companion object {
        private const val TAG = "MelridexAccessor"
        /**
         * Created on the first getInstance call; the context passed later is ignored.
         */
        private var sInstance: MelridexAccessor? = null

        /**
         * Minimum time in milliseconds between two graylog messages for the same method.
         */
        private const val LOG_THRESHOLD = 3600000

        /**
         * Threshold in percent of the remaining certificate validity used by
         * isCertificateExpiringSoon().
         */
        private const val CERTIFICATE_RENEW_THRESHOLD = 2

        @JvmStatic
        fun getInstance(context: Context): MelridexAccessor {
            // Not synchronized; the instance is created lazily on the first call and reused
            // afterwards.
            if (sInstance == null) {
                sInstance = MelridexAccessor(context)
            }

            return sInstance!!
        }
    }
}
