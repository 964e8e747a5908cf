/*
 * Wraps the Android Keystore for an EC P-256 signing key per alias and one fixed-alias AES-GCM
 * key. Each public method is synchronized on the instance, so keystore work from different threads
 * runs one call at a time. Each operation gets a loaded keystore from openKeyStore, which retries
 * briefly before giving up. createAttestationChain and getOrCreateKeyPair both write
 * securityLevel: the first parses the attestation extension of the leaf certificate, and the
 * second reads KeyInfo on Android 12 and later. createAttestationChain, ensureAesKey and deleteKey
 * rethrow any failure as AndroidKeyStoreException, keeping only the message.
 */
package app.keystore

import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyInfo
import android.security.keystore.KeyProperties
import de.cydenor.etmo.api.error.AndroidKeyStoreException
import org.bouncycastle.asn1.ASN1Enumerated
import org.bouncycastle.asn1.ASN1InputStream
import org.bouncycastle.asn1.ASN1Integer
import org.bouncycastle.asn1.ASN1OctetString
import org.bouncycastle.asn1.ASN1Sequence
import java.io.ByteArrayInputStream
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.SecureRandom
import java.security.cert.Certificate
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.security.spec.ECGenParameterSpec
import java.util.Base64
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

/**
 * Its one mutable field, securityLevel, is overwritten by whichever of createAttestationChain or
 * getOrCreateKeyPair last managed to read a level.
 */
class KeyStoreAttestation {
    // -2 until a security level has been read
    @JvmField
    var securityLevel = -2

    /**
     * Generates a fresh EC key pair under alias with the challenge embedded in its attestation
     * certificate. It then returns the keystore's chain for that alias as concatenated PEM blocks,
     * leaf first, in getCertificateChain order.
     */
    @Synchronized
    fun createAttestationChain(alias: String, challenge: ByteArray) : String {
        try {
            val keyGenParameterSpec = getKeyGenSpecBuilder(alias).setAttestationChallenge(challenge).build()
            val keyPairGenerator =
                KeyPairGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_EC,
                    "AndroidKeyStore"
                )
            keyPairGenerator.initialize(keyGenParameterSpec)
            // The returned pair is discarded, because the key lives in the keystore and its chain
            // is read back by alias below.
            keyPairGenerator.generateKeyPair()

            val keyStore = openKeyStore() ?: throw AndroidKeyStoreException("KeyStore Access failed")
            val chain = keyStore.getCertificateChain(alias)

            var attestationChainString = ""
            // Each certificate becomes a PEM block: a header, then base64 of its DER bytes wrapped
            // at 64 characters with newlines, then a footer.
            chain.toList().forEach { cert : Certificate ->
                attestationChainString += "-----BEGIN CERTIFICATE-----\n"
                attestationChainString += Base64.getMimeEncoder(64, "\n".toByteArray()).encodeToString(cert.encoded)
                attestationChainString += "\n-----END CERTIFICATE-----\n"
            }

            try {
                val factory: CertificateFactory = CertificateFactory.getInstance("X.509")
                // The PEM text is parsed back into X509Certificate objects so the leaf's
                // attestation extension can be read; generateCertificates takes the concatenated
                // blocks in order.
                val cis = ByteArrayInputStream(attestationChainString.toByteArray())
                securityLevel = readAttestationSecurityLevel((factory.generateCertificates(cis) as Collection<X509Certificate>).toTypedArray())
            } catch (e : Exception) {
                // the security level stays unchanged if the chain can't be parsed
            }

            return attestationChainString
        } catch (e: Exception) {
            throw AndroidKeyStoreException(e.message)
        }
    }

    /**
     * Creates the 256-bit AES key under "melridexAlias" only when that alias is absent, so
     * repeated calls keep the existing key. The key uses GCM with no padding, and randomized
     * encryption is required, so the keystore chooses the IV when encrypting.
     */
    @Synchronized
    fun ensureAesKey() {
        try {
            val keyStore = openKeyStore() ?: throw AndroidKeyStoreException("KeyStore Access failed")

            if (!keyStore.containsAlias("melridexAlias")) {
                val keyGenParameterSpec =
                    KeyGenParameterSpec.Builder(
                        "melridexAlias",
                        KeyProperties.PURPOSE_DECRYPT or KeyProperties.PURPOSE_ENCRYPT
                    )
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .setKeySize(256)
                        .setRandomizedEncryptionRequired(true)
                        .build()

                val keyGenerator =
                    KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")

                keyGenerator.init(keyGenParameterSpec, SecureRandom())
                keyGenerator.generateKey()
            }
        } catch (e: Exception) {
            throw AndroidKeyStoreException(e.message)
        }
    }

    /**
     * Returns a builder rather than a spec so createAttestationChain can add a challenge before
     * building. Both callers get a 256-bit secp256r1 key for signing and verifying with SHA-256.
     */
    @Synchronized
    fun getKeyGenSpecBuilder(alias : String): KeyGenParameterSpec.Builder {
        return KeyGenParameterSpec.Builder(
            alias,
            KeyProperties.PURPOSE_SIGN or KeyProperties.PURPOSE_VERIFY
        )
            .setKeySize(256)
            .setAlgorithmParameterSpec(ECGenParameterSpec("secp256r1"))
            .setDigests(KeyProperties.DIGEST_SHA256)
    }

    /**
     * Tries up to three times to load the AndroidKeyStore, pausing 100 ms after each failure;
     * load(null) uses no stream or password. If the third attempt fails, its message is rethrown
     * as AndroidKeyStoreException after that last pause.
     */
    @Synchronized
    fun openKeyStore(): KeyStore? {
         for (i in 0..2) {
            try {
                // Get the Android Keystore
                val keyStore = KeyStore.getInstance("AndroidKeyStore")
                keyStore.load(null)
                return keyStore
            } catch (e : Exception) {
                Thread.sleep(100)
                if (i == 2) {
                    throw AndroidKeyStoreException(e.message)
                }
            }
        }
        return null
    }

    /**
     * Returns the pair stored under alias, or generates one from getKeyGenSpecBuilder's spec if
     * the alias is absent. Exceptions here are not wrapped, so keystore and cast failures reach
     * the caller unchanged.
     */
    @Synchronized
    fun getOrCreateKeyPair(alias : String) : KeyPair {
        // Get the Android Keystore
        val keyStore = openKeyStore() ?: throw AndroidKeyStoreException("KeyStore Access failed")

        if (!keyStore.containsAlias(alias)) {

            // Create a new key pair
            val keyGenParameterSpec = getKeyGenSpecBuilder(alias).build()
            val keyPairGenerator = KeyPairGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore"
            )
            keyPairGenerator.initialize(keyGenParameterSpec)
            // The new pair is returned at once, so securityLevel is not updated for it.
            val tmp = keyPairGenerator.generateKeyPair()
            return tmp
        }

        // The private key is a keystore handle; the public key comes from the stored certificate.
        val privateKey = keyStore.getKey(alias, null) as PrivateKey
        val certificate = keyStore.getCertificate(alias) as Certificate
        val publicKey = certificate.publicKey

        // KeyInfo.securityLevel exists only from Android 12 (S), so on older releases
        // securityLevel is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val keyFactory = KeyFactory.getInstance(privateKey.algorithm, "AndroidKeyStore")
            val info = keyFactory.getKeySpec(privateKey, KeyInfo::class.java) as KeyInfo
            securityLevel = info.securityLevel
        }

        return KeyPair(
            publicKey, privateKey
        )
    }

    @Synchronized
    fun getSecretKey2(): SecretKey {
        // Get the Android Keystore
        val keyStore = openKeyStore() ?: throw AndroidKeyStoreException("KeyStore Access failed")

        // The cast throws if "melridexAlias" is absent, because getEntry then yields null.
        // ensureAesKey must run first.
        val secretKey = (keyStore.getEntry("melridexAlias", null) as KeyStore.SecretKeyEntry)
            .secretKey

        return secretKey
    }

    /**
     * Removes the entry for alias; any failure, including a keystore that cannot be opened, is
     * rethrown as AndroidKeyStoreException.
     */
    @Synchronized
    fun deleteKey(alias : String) {
        try {
            val keyStore = openKeyStore() ?: throw AndroidKeyStoreException("KeyStore Access failed")
            keyStore.deleteEntry(alias)
        } catch (e : Exception) {
            throw AndroidKeyStoreException(e.message)
        }
    }

    companion object {
        /**
         * Reads the attestation security level from certificates[0], which must be the leaf
         * carrying the keystore attestation extension. An empty array fails at the index, and an
         * empty extension value throws IllegalArgumentException.
         */
        @JvmStatic
        fun readAttestationSecurityLevel(certificates: Array<X509Certificate>): Int {
            val attestationCert = certificates[0]
            val extensionValueBytes = attestationCert.getExtensionValue("1.3.6.1.4.1.11129.2.1.17")
            if (extensionValueBytes.isEmpty()) {
                throw IllegalArgumentException("Couldn't find the keystore attestation extension data.")
            }
            // getExtensionValue yields the DER OCTET STRING that wraps the extension, so it is
            // unwrapped first and its contents parsed as a sequence.
            ASN1InputStream(extensionValueBytes).use { asn1InputStream ->
                val ev = asn1InputStream.readObject() as ASN1OctetString
                ASN1InputStream(ev.octets).use { keyDescAsnObj ->
                    val extensionData = keyDescAsnObj.readObject() as ASN1Sequence
                    // Element 1 of that sequence is taken as the level; both INTEGER and
                    // ENUMERATED encodings are accepted.
                    val att_security_level = extensionData.getObjectAt(1)
                    val int = when (att_security_level) {
                        is ASN1Integer -> {
                            att_security_level.value.toInt()
                        }
                        is ASN1Enumerated -> {
                            att_security_level.value.toInt()
                        }
                        else -> {
                            throw IllegalArgumentException("Integer value expected; found " + att_security_level.javaClass.name + " instead.")
                        }
                    }
                    return int
                }
            }
        }
    }
}
