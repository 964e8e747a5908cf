package de.rendavia.mticket.crypto

import de.rendavia.mticket.common.ConvertUtils
import de.rendavia.mticket.common.LogCat

import java.security.InvalidKeyException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.regex.Pattern

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

import kotlin.jvm.JvmStatic

/**
 * Utility class to create hashes with different hash algorithms
 */
object HashAlgorithms {

    // Tag
    private const val TAG = "HashAlgorithms"

    // Algorithm names
    const val ALGO_HMACSHA512 = "HmacSHA512"
    const val ALGO_SHA1 = "SHA-1"
    const val ALGO_SHA256 = "SHA-256"
    const val ALGO_SHA384 = "SHA-384"
    const val ALGO_SHA512 = "SHA-512"

    /**
     * Generate SHA-512 HMAC hash for a given input message using a given cryptographic key
     *
     * @param value the input string to be hashed
     * @param key   the key to use for hashing
     *
     * @return {@link String} the generated cryptographic hash or empty string
     */
    @JvmStatic
    fun getHmacSha512(value: String?, key: String?): String {
        // A null key or value is treated as an empty string, and both are encoded as UTF-8.
        val cryptKey: String = key ?: ""
        val messageStr = value ?: ""
        return getHmacHash(ALGO_HMACSHA512, messageStr.toByteArray(), cryptKey.toByteArray())
    }

    /**
     * Generate a HMAC hash for a given input message using a given cryptographic key. The hash algorithm
     * is one of the ALGO_HMAC* constants defined in this class.
     *
     * @param algo  the algorithm to use
     * @param value the input byte array to be hashed
     * @param key   the key to use for hashing
     * @return {@link String} the generated cryptographic hash or empty string
     */
    @JvmStatic
    fun getHmacHash(algo: String?, value: ByteArray?, key: ByteArray?): String {
        // An empty string is returned whenever one of the caught exceptions occurs, so callers
        // must treat "" as failure.
        var hash = ""
        try {
            // create hash
            val signingKey = SecretKeySpec(key, algo)
            val mac = Mac.getInstance(algo)
            mac.init(signingKey)
            // HmacSHA512 produces a 64-byte MAC.
            hash = ConvertUtils.convertByteArrayToHexString(mac.doFinal(value))
        } catch (e: IllegalArgumentException) {
            LogCat.e(TAG, "IllegalArgumentException in getHmacHash(): ${e.message}")
        } catch (e: NoSuchAlgorithmException) {
            LogCat.e(TAG, "NoSuchAlgorithmException in getHmacHash(): ${e.message}")
        } catch (e: InvalidKeyException) {
            LogCat.e(TAG, "InvalidKeyException in getHmacHash(): ${e.message}")
        } catch (e: IllegalStateException) {
            LogCat.e(TAG, "IllegalStateException in getHmacHash(): ${e.message}")
        }
        return hash
    }

    /**
     * Create a SHA1 hash from a given string message
     *
     * @param value the input string to be hashed
     * @return {@link String} the generated hash or empty string
     */
    @JvmStatic
    fun getSha1(value: String): String {
        // The string is encoded as UTF-8 before hashing, so non-ASCII input hashes its multi-byte
        // form.
        val messageBytes = value.toByteArray()
        return getHash(ALGO_SHA1, messageBytes)
    }

    /**
     * Create a SHA512 hash from a given byte array
     *
     * @param value the input byte array to be hashed
     * @return {@link String} the generated hash or empty string
     */
    @JvmStatic
    fun getSha512(value: ByteArray): String {
        return getHash(ALGO_SHA512, value)
    }

    /**
     * Create a SHA512 hash from a given string message
     *
     * @param value the input string to be hashed
     * @return {@link String} the generated hash or empty string
     */
    @JvmStatic
    fun getSha512(value: String): String {
        val messageBytes = value.toByteArray()
        return getSha512(messageBytes)
    }

    /**
     * CreateSHAX hash from a given byte array. The hash algorithm is one of the ALGO_SHAX constants defined in this
     * class.
     *
     * @param algo  the algorithm to use
     * @param value the input byte array to be hashed
     *
     * @return {@link String} the generated hash or empty string
     */
    @JvmStatic
    fun getHash(algo: String?, value: ByteArray): String {
        var hash = ""
        // A null algorithm becomes a name that getInstance rejects, which leads to the
        // NoSuchAlgorithmException branch and an empty result.
        val algorithmName = algo ?: "unknown"
        try {
            val digest = MessageDigest.getInstance(algorithmName)
            digest.update(value)
            hash = ConvertUtils.convertByteArrayToHexString(digest.digest())
        } catch (e: NoSuchAlgorithmException) {
            LogCat.e(TAG, "NoSuchAlgorithmException in getSha512(): ${e.message}")
        }
        return hash
    }

    /**
     * Detect an used hash algorithm from a given SHA hash. Supported algorithms: SHA-1, SHA-256, SHA-384, SHA-512
     * This method does NOT perform an crypto validation - it detects an used solely based on the length of the given hash
     *
     * @param hash input for algorithm detection
     *
     * @return {@link String} Detected algorithm from the given hash or null
     */
    @JvmStatic
    fun detectShaHashAlgo(hash: String?): String? {
        // Only length and hex characters are checked, in either case. 40, 64, 96 or 128 characters
        // map to SHA-1, SHA-256, SHA-384 or SHA-512, which are 20, 32, 48 or 64 bytes. Any other
        // input yields null. A 128-character HMAC-SHA512 hex string would also be reported as
        // SHA-512.
        var algo: String? = null

        if (hash == null) {
            return algo
        }

        when {
            // check for SHA-1
            Pattern.compile("^[a-f0-9]{40}\$", Pattern.CASE_INSENSITIVE).matcher(hash).find() -> algo = ALGO_SHA1
            // check for SHA-256
            Pattern.compile("^[a-f0-9]{64}\$", Pattern.CASE_INSENSITIVE).matcher(hash).find() -> algo = ALGO_SHA256
            // check for SHA-384
            Pattern.compile("^[a-f0-9]{96}\$", Pattern.CASE_INSENSITIVE).matcher(hash).find() -> algo = ALGO_SHA384
            // check for SHA-512
            Pattern.compile("^[a-f0-9]{128}\$", Pattern.CASE_INSENSITIVE).matcher(hash).find() -> algo = ALGO_SHA512
        }

        return algo
    }
}
