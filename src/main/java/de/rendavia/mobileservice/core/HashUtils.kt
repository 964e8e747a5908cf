package de.rendavia.mobileservice.core

import android.util.Log
import java.nio.charset.StandardCharsets
import java.security.InvalidKeyException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Hashing helpers returning lowercase hex strings
 */
object HashUtils {
    private const val TAG = "HashUtils"
    /**
     * Indexed by a nibble value from 0 to 15, giving lowercase hex digits.
     */
    private val HEX_CHAR_TABLE = byteArrayOf(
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
        'f'.code.toByte()
    )
    /**
     * Creates a hash-based message authentication code (HMAC) from given input value and key.
     *
     * @param inputValue - The value for which the HMAC should be calculated
     * @param inputKey - Key to create a HMAC
     * @return - A lowercase hex string representing an SHA512-HMAC for the given data and key. "" if something went wrong.
     */
    fun getHmacSha512(inputValue: String, inputKey: String): String {
        return getHmacSha512(inputValue.toByteArray(Charsets.UTF_8), inputKey)
    }

    /**
     * Creates a hash-based message authentication code (HMAC) from given input value and key.
     *
     * @param inputValue - The byte array for which the HMAC should be calculated
     * @param inputKey - Key to create a HMAC
     * @return - A lowercase hex string representing an SHA512-HMAC for the given data and key. "" if something went wrong.
     */
    fun getHmacSha512(inputValue: ByteArray, inputKey: String): String {
        // Stays empty unless every step succeeds, so any caught failure returns "". An empty
        // inputKey makes SecretKeySpec throw IllegalArgumentException, which also ends here as "".
        var hashedValue = ""
        try {
            // Creates a secure key
            val key = SecretKeySpec(inputKey.toByteArray(Charsets.UTF_8), "HmacSHA512")
            // get a hash-based message authentication code (HMAC) instance from key
            val mac = Mac.getInstance("HmacSHA512")
            // Initialize the MAC generation
            // with a secure key
            mac.init(key)
            // Compute the MAC over the input value
            val rawHmac = mac.doFinal(inputValue)

            // lowercase hex string representation of hash
            hashedValue = convertByteArrayToHexString(rawHmac)
        } catch (ex: IllegalArgumentException) {
            Log.e(TAG, "IllegalArgumentException in getHmacSha512(): " + ex.message)
        } catch (ex: NoSuchAlgorithmException) {
            Log.e(TAG, "NoSuchAlgorithmException in getHmacSha512(): " + ex.message)
        } catch (ex: InvalidKeyException) {
            Log.e(TAG, "InvalidKeyException in getHmacSha512(): " + ex.message)
        } catch (ex: IllegalStateException) {
            Log.e(TAG, "IllegalStateException in getHmacSha512(): " + ex.message)
        }
        return hashedValue
    }

    /**
     * Return a Hexadecimal String representation of a byte array.
     * Each byte is represented by 2 hex chars, each in range [0-f].
     * Note that the letters a-f are lowercase!
     *
     * @param raw - The byte array to be converted to a hex string
     * @return - A hex string, 2 chars per byte, range of each char [0-f]. Letters a-f are lowercase!
     */
    private fun convertByteArrayToHexString(raw: ByteArray): String {
        // Exactly two chars per byte: 64 bytes of SHA-512 give 128 chars, and 20 bytes of SHA-1
        // give 40.
        val hexChars = ByteArray(raw.size * 2)
        var v: Int
        for (j in raw.indices) {
            // Masking turns a negative byte into 0..255, e.g. -1 becomes 255, written as "ff".
            v = raw[j].toInt() and 0xFF
            // High nibble first, so 0xA7 is written as "a" then "7".
            hexChars[j * 2] = HEX_CHAR_TABLE[v ushr 4]
            hexChars[j * 2 + 1] = HEX_CHAR_TABLE[v and 0x0F]
        }
        // The table holds only ASCII, so each byte decodes to exactly one char.
        return String(hexChars, StandardCharsets.UTF_8)
    }

    /**
     * Hash a value with SHA-1.
     *
     * @param value string to be hashed.
     * @return string containing the hashed value in hex format, "" if SHA-1 is unavailable.
     */
    fun getSha1(value: String): String {
        // Returns "" rather than throwing, the same failure value the HMAC helpers use.
        try {
            val md = MessageDigest.getInstance("SHA-1")
            md.update(value.toByteArray(Charsets.UTF_8))
            val rawHash = md.digest()
            return convertByteArrayToHexString(rawHash)
        } catch (nsae: NoSuchAlgorithmException) {
            Log.e(TAG, "messages digest instance not found", nsae)
            return ""
        }
    }

    /**
     * Hash a value with SHA-512.
     *
     * @param value string to be hashed.
     * @return string containing the hashed value in hex format.
     */
    fun getSha512(value: String): String {
        try {
            val md: MessageDigest = MessageDigest.getInstance("SHA-512")
            md.update(value.toByteArray(Charsets.UTF_8))
            val rawHash = md.digest()
            return convertByteArrayToHexString(rawHash)
        } catch (nsae: NoSuchAlgorithmException) {
            Log.e(TAG, "messages digest instance not found", nsae)
            return ""
        }
    }
}
