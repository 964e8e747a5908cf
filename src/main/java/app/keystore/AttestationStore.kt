/*
 * Persists per-environment registration data in SharedPreferences and prefixes every key with the
 * current environment number, so environment 2 reads and writes "2_id", "2_certificate" and so on.
 * The ID, certificate, expiration and the two flags pass through encrypt, which seals them with
 * AES-GCM under the key from keyProvider and stores the IV plus ciphertext as Base64-encoded JSON;
 * decrypt reverses this. Key aliases are kept as plain text and created lazily as random UUIDs.
 * sharedPreferences must be assigned and environment set before any accessor runs. A key-store
 * failure in either cipher path resets that environment's stored state before rethrowing.
 */
package app.keystore

import android.content.SharedPreferences
import android.util.Base64
import de.cydenor.etmo.EncryptedData
import de.cydenor.etmo.api.error.AndroidKeyStoreException
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec

/**
 * Per-environment credential storage.
 *
 * Wraps [SharedPreferences] and a [KeyStoreAttestation] instance to persist and retrieve the
 * per-environment credentials (key aliases, certificate, expiration, registration ID). All values
 * except the key aliases are stored encrypted.
 *
 * @hide
 * @suppress
 */
class AttestationStore {
    /**
     * getSecretKey2 on this provider supplies the key for both encrypt and decrypt.
     */
    val keyProvider: KeyStoreAttestation = KeyStoreAttestation()

    var enabled : Boolean = false
    /**
     * Every stored key is prefixed with this value, so changing it points all accessors at another
     * environment's entries and leaves the old ones in place.
     */
    var environment : Int = 0

    /**
     * Must be assigned before any accessor runs; reading this lateinit property earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sharedPreferences: SharedPreferences

    fun getId(): String? {
        val encryptedId = sharedPreferences.getString("${environment}_id", null)
        if (encryptedId != null) {
            return decrypt(encryptedId).toString(Charsets.UTF_8)
        }
        // This line is reached only when no entry exists, so it returns null.
        return encryptedId
    }

    fun setId(id: String) {
        // A null environment argument means a key-store failure here resets the current
        // environment.
        sharedPreferences.edit().putString("${environment}_id", encrypt(null, id)).apply()
    }

    fun getCurrentKeyAlias(): String {
        // The alias is created on the first read and persisted, so repeated calls return the same
        // alias until rotateKeyAlias or clearCredentials changes it.
        var currentKeyAlias = sharedPreferences.getString("${environment}_currentKeyAlias", null)
        if (currentKeyAlias == null) {
            currentKeyAlias = UUID.randomUUID().toString()
            sharedPreferences.edit().putString("${environment}_currentKeyAlias", currentKeyAlias).apply()
        }
        return currentKeyAlias
    }

    fun getNewKeyAlias(): String {
        var newKeyAlias = sharedPreferences.getString("${environment}_newKeyAlias", null)
        if (newKeyAlias == null) {
            newKeyAlias = UUID.randomUUID().toString()
            sharedPreferences.edit().putString("${environment}_newKeyAlias", newKeyAlias).apply()
        }
        return newKeyAlias
    }

    /**
     * The given alias becomes current and the pending alias is removed, in two separate edits, so
     * the next getNewKeyAlias call generates a fresh UUID.
     */
    fun rotateKeyAlias(newKeyAlias: String) {
        sharedPreferences.edit().putString("${environment}_currentKeyAlias", newKeyAlias).apply()
        sharedPreferences.edit().remove("${environment}_newKeyAlias").apply()
    }

    fun setCertificate(certificate: String?) {
        val edit = sharedPreferences.edit()
        // A null certificate removes the entry instead of storing an encrypted value.
        if (certificate == null) {
            edit.remove("${environment}_certificate")
        } else {
            edit.putString("${environment}_certificate", encrypt(null, certificate))
            logDebug("Save Certificate: $certificate")
        }
        edit.apply()
    }

    fun getCertificate(): String? {
        val encryptedCertificate = sharedPreferences.getString("${environment}_certificate", null)
        if (encryptedCertificate == null) {
            return encryptedCertificate
        } else {
            logDebug("Certificate: $encryptedCertificate")
            return decrypt(encryptedCertificate).toString(Charsets.UTF_8)
        }
    }

    fun setCertificateExpiration(certificateExpiration: Long?) {
        val edit = sharedPreferences.edit()
        if (certificateExpiration == null) {
            edit.remove("${environment}_certificate_expiration")
        } else {
            // The expiration is stored as decimal text, for example 42 becomes "42", before it is
            // encrypted.
            edit.putString("${environment}_certificate_expiration", encrypt(null, certificateExpiration.toString()))
        }
        edit.apply()
    }

    fun setSecurityLevelSoftwareError(error: Boolean) {
        sharedPreferences.edit()
                .putString("${environment}_security_level_software_error", encrypt(null, error.toString()))
                .apply()
    }

    /**
     * A missing entry reads as false, like [isLastAttestationRejected].
     */
    fun getSecurityLevelSoftwareError(): Boolean {
        val encryptedError = sharedPreferences.getString("${environment}_security_level_software_error", null)
        // The decrypted text goes through toBoolean, so only "true", in any letter case, gives
        // true.
        return if (encryptedError == null) false else decrypt(encryptedError).toString(Charsets.UTF_8).toBoolean()
    }

    fun setLastAttestationRejected(rejected: Boolean) {
        sharedPreferences.edit()
                .putString("${environment}_last_attestation_rejected", encrypt(null, rejected.toString()))
                .apply()
    }

    fun isLastAttestationRejected(): Boolean {
        val encryptedIsRejected = sharedPreferences.getString("${environment}_last_attestation_rejected", null)
        return if (encryptedIsRejected == null) false else decrypt(encryptedIsRejected).toString(Charsets.UTF_8).toBoolean()
    }

    /**
     * Also removes "last_used_env", which has no environment prefix, and then clears the
     * credentials of the chosen environment.
     */
    fun resetState(environment: Int? = null) {
        val env = environment ?: this.environment
        sharedPreferences.edit().remove("last_used_env")
                .remove("${env}_last_attestation_rejected").apply()
        clearCredentials(env)
    }

    fun clearCredentials(environment: Int? = null) {
        val env = environment ?: this.environment
        // The security-level and last-attestation flags stay in place here; resetState removes
        // only the latter.
        sharedPreferences.edit()
                .remove("${env}_id")
                .remove("${env}_currentKeyAlias")
                .remove("${env}_newKeyAlias")
                .remove("${env}_certificate")
                .remove("${env}_certificate_expiration")
                .apply()
    }

    fun encrypt(environment: Int?, content: String): String {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        try {
            // Only init failures are caught here and turned into a reset plus an
            // AndroidKeyStoreException; errors from doFinal below propagate unchanged.
            cipher.init(Cipher.ENCRYPT_MODE, keyProvider.getSecretKey2())
        } catch (e: Exception) {
            resetState(environment)
            throw AndroidKeyStoreException(e.message)
        }
        // The cipher generates the IV at init. It is stored with the ciphertext because decrypt
        // needs it to rebuild the GCMParameterSpec.
        val ivBytes = cipher.iv
        val encryptedBytes = cipher.doFinal(content.toByteArray())
        val encrypted = EncryptedData(ivBytes, encryptedBytes)
        val encryptedJson = EncryptedDataJson().toJson(encrypted)
        // Base64.DEFAULT may insert line breaks; decrypt decodes with the same flag.
        return Base64.encodeToString(encryptedJson.toByteArray(), Base64.DEFAULT)
    }

    fun decrypt(ciphertext: String): ByteArray {
        val encrypted = EncryptedDataJson()
                .fromJson(String(Base64.decode(ciphertext.toByteArray(), Base64.DEFAULT)))
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // 128 is the GCM tag length in bits. A ciphertext that was altered or sealed under another
        // key fails in doFinal and lands in the catch. Base64 or JSON parse errors above happen
        // outside the try and are not caught.
        val spec = GCMParameterSpec(128, encrypted.ivBytes)
        try {
            cipher.init(Cipher.DECRYPT_MODE, keyProvider.getSecretKey2(), spec)
            return cipher.doFinal(encrypted.encryptedBytes)
        } catch (e: Exception) {
            // This takes no environment argument, so a failure always resets the current
            // environment.
            resetState()
            throw AndroidKeyStoreException(e.message)
        }
    }

    companion object {
        /**
         * The body is a no-op, so the messages passed in, including the certificate text, are
         * never written anywhere.
         */
        @JvmStatic
        fun logDebug(message: String) {
            // Intentionally empty
        }
    }
}
