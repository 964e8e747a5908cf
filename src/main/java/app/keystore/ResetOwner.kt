/*
 * Wraps a key store key pair and an attestation store behind the Melridex interface, and guards
 * most public calls on the integer state field. Registration, reset and certificate requests check
 * and change state on the caller's thread, then launch their work in scope. Signing runs inline:
 * it holds state 4 while the key store is in use and restores 3 on success and on each caught
 * failure. The copy protection container builds an implicitly tagged ASN.1 structure, signs the
 * DER encodings of its leading elements through signData, and then appends the signature and the
 * stored certificate.
 */
package app.keystore

import android.content.Context
import android.util.Base64
import de.cydenor.etmo.api.Melridex
import de.cydenor.etmo.api.MelridexEnvironment
import de.cydenor.etmo.api.RuntimeInformation
import de.cydenor.etmo.api.SignedObject
import de.cydenor.etmo.api.error.AndroidKeyStoreException
import de.cydenor.etmo.api.error.BusyException
import de.cydenor.etmo.api.error.CertificateNotAvailableException
import de.cydenor.etmo.api.error.NotRegisteredException
import de.cydenor.etmo.api.listener.RegisterListener
import de.cydenor.etmo.api.listener.RequestCertificateListener
import de.cydenor.etmo.api.listener.ResetListener
import org.bouncycastle.asn1.ASN1EncodableVector
import org.bouncycastle.asn1.ASN1Integer
import org.bouncycastle.asn1.ASN1ObjectIdentifier
import org.bouncycastle.asn1.ASN1Primitive
import org.bouncycastle.asn1.BERTags
import org.bouncycastle.asn1.DEROctetString
import org.bouncycastle.asn1.DERSequence
import org.bouncycastle.asn1.DERTaggedObject
import org.bouncycastle.asn1.DERUTF8String
import de.cydenor.etmo.network.NetworkClient
import java.security.Signature
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Implements Melridex over a single CertificateStorage. State 1 is rejected as not registered, and
 * public calls check state through Coroutines.stateLevel before touching keys or storage.
 */
internal class ResetOwner(
    override val orgId: Int,
    val scope: CoroutineScope,
    environment: MelridexEnvironment,
    val storage: AttestationStore,
    runtimeInformation: RuntimeInformation
) : Melridex {

    companion object {
        // Log messages are discarded.
        fun log(msg: String) {
        }
    }

    /**
     * Shared with networkClient; signData locks on this object around key lookup and signing, so
     * concurrent signData calls on one instance run one at a time.
     */
    val keyStore = KeyStoreAttestation()
    val networkClient = NetworkClient(keyStore, storage, environment, runtimeInformation)
    val description: String = "Org ID(" + orgId + ", " + environment + ")"
    /**
     * Raw lifecycle code: register sets 2, and sets 3 when an ID is already stored; signData holds
     * 4 and returns to 3; requestCertificate sets 5. The guards compare Coroutines.stateLevel of
     * this value, but reset and the certificate getters test raw values.
     */
    var state = 1

    // --- Melridex overrides ---

    override val isRegistered: Boolean
        get() = Coroutines.stateLevel(state) >= 2

    /**
     * Only the raw value 1 is rejected here; any other state, busy ones included, reads straight
     * from storage, which may give null.
     */
    override val certificate: String?
        get() {
        log("Get Certificate for " + description + " " + Coroutines.describeState(state) + ".")
        if (state == 1) throw NotRegisteredException()
        return storage.getCertificate()
    }

    override val certificateExpirationTime: Date?
        get() {
        log("Get Certificate Expiration for " + description + " " + Coroutines.describeState(state) + ".")
        if (state == 1) throw NotRegisteredException()
        // The value is kept encrypted in shared preferences under a key prefixed with
        // storage.environment, which register sets to the org ID; a missing entry leaves seconds
        // null, so the getter returns null.
        val encryptedSeconds = storage.sharedPreferences
            .getString(storage.environment.toString() + "_certificate_expiration", null)
        var seconds: Long? = null
        if (encryptedSeconds != null) {
            val decrypted = storage.decrypt(encryptedSeconds)
            // Decrypted text that is not a valid long yields null instead of throwing.
            seconds = String(decrypted, Charsets.UTF_8).toLongOrNull()
        }
        if (seconds != null) {
            // Date takes milliseconds, so the stored number is read as milliseconds since the
            // epoch; the log divides by 1000, e.g. 90000 shows as 90.
            val expirationTime = Date(seconds)
            log("Expiration time: " + expirationTime + ", TimeStamp: " + seconds / 1000)
            return expirationTime
        }
        return null
    }

    override fun getEticoreCopyProtectionContainer(applicationData: ByteArray, randomData: ByteArray?, counter: Short?): ByteArray {
        log("Get Eticore Copy Protection Container for " + description + " " + Coroutines.describeState(state) + ".")
        // Argument checks run before the state check, so oversized input fails with
        // IllegalArgumentException even when not registered; 32767 is Short.MAX_VALUE.
        if (applicationData.size > 32767) {
            throw IllegalArgumentException("Application Data may not be greater then 32767 bytes.")
        }
        // Capacity hint: seven fixed elements (type, version, timestamp, application data,
        // algorithm, signature, certificate) plus one for each optional element that is present,
        // giving 7 to 9.
        val maxElements = 7 + (if (randomData != null) 1 else 0) + (if (counter != null) 1 else 0)
        if (randomData != null && randomData.size > 32) {
            throw IllegalArgumentException("Random Data may not be greater then 32 bytes.")
        }
        if (state == 1) throw NotRegisteredException()
        // Goes through the property getter, which repeats the state check; signData below reads
        // the certificate again.
        val certificate = this.certificate
        if (certificate == null) {
            log("Get Eticore Copy Protection Container failed for " + description + ". Certificate not available.")
            throw CertificateNotAvailableException()
        }
        val sequenceElements = ASN1EncodableVector(maxElements)
        // Each element is tagged implicitly (first argument false), so its universal tag is
        // replaced by the application tag number; the order in which elements are added defines
        // the encoding.
        val type = DERTaggedObject(false, BERTags.APPLICATION, 113, DERUTF8String("VDV-ETS"))
        sequenceElements.add(type)
        // Version number is the major part followed by the zero-padded minor and patch parts.
        val parts = "1.7.0".split(".")
        // For "1.7.0" this joins "1", "07" and "000" into 107000.
        val versionId: Long = if (parts.size > 2) {
            (parts[0] + parts[1].padStart(2, '0') + parts[2].padStart(3, '0')).toLong()
        } else {
            102006L
        }
        val version = DERTaggedObject(false, BERTags.APPLICATION, 114, ASN1Integer(versionId))
        sequenceElements.add(version)
        var randomElement: DERTaggedObject? = null
        if (randomData != null) {
            randomElement = DERTaggedObject(false, BERTags.APPLICATION, 116, DEROctetString(randomData))
            sequenceElements.add(randomElement)
        }
        // Whole epoch seconds, truncated: 1,999 ms becomes 1.
        val timeMillis = System.currentTimeMillis()
        val dateStr = Date(timeMillis).toString()
        val epochSeconds = timeMillis / 1000L
        log("EticoreCopyProtectionContainer TimeStamp: " + dateStr + " (" + epochSeconds + ")")
        val timestamp = DERTaggedObject(false, BERTags.APPLICATION, 117, ASN1Integer(epochSeconds))
        sequenceElements.add(timestamp)
        var counterElement: DERTaggedObject? = null
        if (counter != null) {
            // A negative Short stays negative, e.g. -1 encodes as INTEGER -1.
            counterElement = DERTaggedObject(false, BERTags.APPLICATION, 118, ASN1Integer(counter.toLong()))
            sequenceElements.add(counterElement)
        }
        val appDataElement = DERTaggedObject(false, BERTags.APPLICATION, 119, DEROctetString(applicationData))
        sequenceElements.add(appDataElement)
        // Standard identifier for ECDSA with SHA-256, matching the SHA256WITHECDSA signature made
        // in signData; it is part of the signed bytes.
        val algorithmId = ASN1ObjectIdentifier("1.2.840.10045.4.3.2")
        sequenceElements.add(algorithmId)

        // The signed input is the DER encodings of every element added so far, in the same order,
        // with optional ones only when present; the signature and certificate added afterwards are
        // excluded. Reordering the additions above changes these bytes, so the two sequences must
        // stay in step.
        val typeBytes = type.getEncoded()
        val versionBytes = version.getEncoded()
        var prefixBytes = typeBytes + versionBytes
        if (randomElement != null) {
            val randomBytes = randomElement.getEncoded()
            prefixBytes = prefixBytes + randomBytes
        }
        val timestampBytes = timestamp.getEncoded()
        prefixBytes = prefixBytes + timestampBytes
        if (counterElement != null) {
            val counterBytes = counterElement.getEncoded()
            prefixBytes = prefixBytes + counterBytes
        }
        val appDataBytes = appDataElement.getEncoded()
        val algoBytes = algorithmId.getEncoded()
        val tailBytes = appDataBytes + algoBytes
        val toSign = prefixBytes + tailBytes

        // signData applies its own gate, so this throws BusyException or NotRegisteredException
        // unless the level is exactly 2, and on success it leaves state at 3.
        val signedObject = signData(toSign)
        val signatureElement = DERTaggedObject(false, BERTags.APPLICATION, 120, DEROctetString(signedObject.signedData))
        sequenceElements.add(signatureElement)
        // Flag 0 is Base64.DEFAULT; the decoded DER is embedded as a parsed object, not wrapped in
        // an octet string.
        val certificateDer = ASN1Primitive.fromByteArray(Base64.decode(certificate, 0))
        sequenceElements.add(certificateDer)
        return DERTaggedObject(false, BERTags.APPLICATION, 112, DERSequence(sequenceElements)).getEncoded()
    }

    override fun register(context: Context, listener: RegisterListener) {
        log("Register (" + context.toString() + ", " + listener.toString() + ") for " + description + " " + Coroutines.describeState(state) + ".")
        val currentState = state
        val level = Coroutines.stateLevel(currentState)
        // Only levels 1, 3 and 4 are refused; any other level, 2 included, lets registration start
        // again.
        if (level == 1 || level == 3 || level == 4) {
            throw BusyException()
        }
        state = 2
        val currentOrgId = orgId
        AttestationStore.logDebug("Set org id (" + currentOrgId + ")")
        // The environment receives the org ID, which also sets the preference key prefix used for
        // the expiration time.
        storage.environment = currentOrgId
        val existingId = storage.getId()
        // A stored ID short-circuits: state becomes 3 and the listener is called synchronously on
        // the caller's thread, with no coroutine.
        if (existingId != null) {
            log("Register found existing SCE ID for " + description + ".")
            state = 3
            listener.registered(existingId)
        } else {
            val keyAlias = storage.getCurrentKeyAlias()
            // RegisterFlow gets the current key alias and the state from before the change to 2;
            // register returns before it runs, with state still 2.
            val coroutine = RegisterFlow(this, keyAlias, listener, currentState)
            scope.launch { coroutine.run() }
        }
    }

    @Throws(NotRegisteredException::class)
    override fun reset(listener: ResetListener) {
        log("Reset (" + listener.toString() + ") for " + description + " " + Coroutines.describeState(state) + ".")
        // Tests the raw value 3, not the level, so any other state, 4 or 5 included, is rejected
        // as not registered; the reset itself runs after this returns.
        if (state != 3) {
            throw NotRegisteredException()
        }
        scope.launch { resetCoroutine(listener) }
    }

    override fun requestCertificate(validityDays: Int?, listener: RequestCertificateListener) {
        log("Request Certificate(" + validityDays + ", " + listener.toString() + ") for " + description + " " + Coroutines.describeState(state) + ".")
        val currentState = state
        val level = Coroutines.stateLevel(currentState)
        // Proceeds only at level exactly 2: below that is NotRegisteredException, above it is
        // BusyException.
        if (level < 2) {
            throw NotRegisteredException()
        }
        if (level > 2) {
            throw BusyException()
        }
        // State 5 is set before launch, so it is already in place when this returns and the task
        // runs later.
        state = 5
        val task = CertificateRequestTask(this, validityDays, listener)
        scope.launch { task.run() }
    }

    @Throws(
        AndroidKeyStoreException::class,
        BusyException::class,
        CertificateNotAvailableException::class,
        NotRegisteredException::class
    )
    override fun signData(data: ByteArray): SignedObject {
        log("Sign Data for " + description + " " + Coroutines.describeState(state) + ".")
        val level = Coroutines.stateLevel(state)
        if (level < 2) {
            throw NotRegisteredException()
        }
        if (level > 2) {
            throw BusyException()
        }
        // State 4 marks signing in progress; each path below sets 3 again before it returns or
        // throws.
        state = 4
        // Reading the certificate decrypts it with the key store, which may throw as well.
        val certificate = try {
            storage.getCertificate()
        } catch (e: Exception) {
            state = 3
            throw e
        }
        if (certificate == null) {
            log("Sign Data failed for " + description + ". Certificate not available.")
            state = 3
            throw CertificateNotAvailableException()
        }
        try {
            val alias = storage.getCurrentKeyAlias()
            // Any failure inside the lock is wrapped as AndroidKeyStoreException carrying the
            // cause's message.
            val signature = synchronized(keyStore) {
                try {
                    val instance = Signature.getInstance("SHA256WITHECDSA")
                    instance.initSign(keyStore.getOrCreateKeyPair(alias).private)
                    instance.update(data)
                    instance.sign()
                } catch (e: Exception) {
                    throw AndroidKeyStoreException(e.message)
                }
            }
            val result = SignedObject(signature, certificate)
            state = 3
            log("Sign Data completed for " + description + ".")
            return result
        } catch (e: Exception) {
            storage.resetState(null)
            state = 3
            throw AndroidKeyStoreException(e.message)
        }
    }
}
