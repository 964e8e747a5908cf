package auth

import android.util.Log
import java.nio.charset.StandardCharsets
import java.security.InvalidKeyException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Utility class for generating hash values using HMAC and SHA algorithms.
 *
 * This class provides methods to compute:
 * - HMAC SHA-512 hash values from string input and a key.
 * - SHA-1 hash values from string input.
 * - SHA-512 hash values from string input.
 *
 * The hash values are returned as hexadecimal strings.
 *
 * Usage:
 * ```
 * val hmacHash = HashUtils.hmacSha512Hex("input", "secretKey")
 * val sha1Hash = HashUtils.sha1Hex("input")
 * val sha512Hash = HashUtils.sha512Hex("input")
 * ```
 */
object HashUtils {
    /**
     * Computes the HMAC SHA-512 hash of the given input using the provided key.
     *
     * @param input The input string to be hashed.
     * @param inputKey The secret key used for generating the HMAC.
     *
     * @return The hexadecimal representation of the HMAC SHA-512 hash, or an empty string if an error occurs.
     */
    fun hmacSha512Hex(
        input: String,
        inputKey: String,
    ): String {
        return hmacSha512(inputKey, input.toByteArray())
    }

    /**
     * Computes the HMAC SHA-512 hash of the given input using the provided key.
     *
     * @param inputKey The secret key used for generating the HMAC.
     * @param inputValue The byte array input to be hashed.
     *
     * @return The hexadecimal representation of the HMAC SHA-512 hash, or an empty string if an error occurs.
     */
    fun hmacSha512(
        inputKey: String,
        inputValue: ByteArray,
    ): String {
        // Stays empty unless every step succeeds, so callers cannot tell a failure apart from a
        // valid result without checking for the empty string.
        var resultHash = ""
        try {
            // The key and input use the platform default charset via toByteArray, so non-ASCII
            // text must encode the same way on both sides to match.
            val signingKey = SecretKeySpec(inputKey.toByteArray(), "HmacSHA512")
            val mac = Mac.getInstance("HmacSHA512")
            mac.init(signingKey)
            val rawHmac = mac.doFinal(inputValue)

            // Convert raw bytes to a hexadecimal string
            resultHash = toHex(rawHmac)
        } catch (e: IllegalArgumentException) {
            Log.e("HashUtils", "IllegalArgumentException in getHmacSha512(): ${e.message}")
        } catch (e: NoSuchAlgorithmException) {
            Log.e("HashUtils", "NoSuchAlgorithmException in getHmacSha512(): ${e.message}")
        } catch (e: InvalidKeyException) {
            Log.e("HashUtils", "InvalidKeyException in getHmacSha512(): ${e.message}")
        } catch (e: IllegalStateException) {
            Log.e("HashUtils", "IllegalStateException in getHmacSha512(): ${e.message}")
        }

        // Any of the caught exceptions is logged and swallowed; exceptions of other types still
        // propagate.
        return resultHash
    }

    /**
     * Computes the SHA-1 hash of the given input string.
     *
     * @param value The input string to be hashed.
     *
     * @return The hexadecimal representation of the SHA-1 hash, or an empty string if SHA-1 is not found.
     */
    fun sha1Hex(value: String): String {
        var resultHash: String
        try {
            val digest = MessageDigest.getInstance("SHA-1")
            // Input is encoded with the default charset before hashing, as in the HMAC path.
            digest.update(value.toByteArray())
            val rawHash = digest.digest()

            // Convert raw bytes to a hexadecimal string
            resultHash = toHex(rawHash)
        } catch (e: NoSuchAlgorithmException) {
            Log.e("HashUtils", "messages digest instance not found", e)
            // An empty string marks that the algorithm is missing, never a real digest.
            resultHash = ""
        }
        return resultHash
    }

    /**
     * Computes the SHA-512 hash of the given input string.
     *
     * @param value The input string to be hashed.
     *
     * @return The hexadecimal representation of the SHA-512 hash, or an empty string if SHA-512 is not found.
     */
    fun sha512Hex(value: String): String {
        var resultHash: String
        try {
            val digest = MessageDigest.getInstance("SHA-512")
            digest.update(value.toByteArray())
            val rawHash = digest.digest()

            // Convert raw bytes to a hexadecimal string
            resultHash = toHex(rawHash)
        } catch (e: NoSuchAlgorithmException) {
            Log.e("HashUtils", "messages digest instance not found", e)
            // An empty string marks that SHA-512 is missing.
            resultHash = ""
        }
        return resultHash
    }

    private val HEX_DIGITS =
        byteArrayOf(
            '0'.code.toByte(),
            '1'.code.toByte(),
            '2'.code.toByte(),
            '3'.code.toByte(),
            '4'.code.toByte(),
            '5'.code.toByte(),
            '6'.code.toByte(),
            '7'.code.toByte(),
            '8'.code.toByte(),
            '9'.code.toByte(),
            'a'.code.toByte(),
            'b'.code.toByte(),
            'c'.code.toByte(),
            'd'.code.toByte(),
            'e'.code.toByte(),
            'f'.code.toByte(),
        )

    /**
     * Converts a byte array to a hexadecimal string.
     *
     * @param raw The byte array to be converted.
     *
     * @return The hexadecimal representation of the byte array.
     */
    private fun toHex(raw: ByteArray): String {
        // Each input byte becomes exactly two hex characters, so a 64-byte SHA-512 digest gives
        // 128 characters.
        val hex = ByteArray(2 * raw.size)
        var index = 0
        for (b in raw) {
            // Masking with 255 undoes sign extension, so byte -1 becomes 255 rather than a
            // negative index into HEX_DIGITS.
            val v = b.toInt() and 255

            // Convert each byte to its hex representation
            hex[index++] = HEX_DIGITS[v ushr 4] // Higher 4 bits
            hex[index++] = HEX_DIGITS[v and 15] // Lower 4 bits
        }
        // Every byte written is an ASCII digit or lowercase letter, so decoding as UTF-8 maps one
        // byte to one character.
        return String(hex, StandardCharsets.UTF_8) // Return as string
    }
}
