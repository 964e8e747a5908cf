/*
 * Static helpers, callable from Java, that read claims from the middle segment of a dot-separated
 * token, compare and format array ranges, produce hex digests and an HMAC-SHA512, and check ticket
 * expiry. Both token readers split with splitToken, Base64-decode segment 1 and parse it with Gson
 * as a JSON object. hasValidTickets takes the session's authorizations and the network time from
 * MainComponentLocator, so it needs a Context whose main component can be resolved. The hash
 * helpers log failures and return an empty string instead of throwing.
 */
package app.set

import android.content.Context
import android.util.Base64
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import de.rendavia.mticket.common.HexEncoder
import de.rendavia.mticket.common.Logger
import de.rendavia.mticket.di.product.MainComponentLocator
import java.nio.charset.StandardCharsets
import java.security.InvalidKeyException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Date
import java.util.regex.Pattern
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object TokenUtils {
    @JvmStatic
    fun getTokenName(token: String): String? {
        // The URL-safe characters '-' and '_' are mapped to '+' and '/' so Base64.DEFAULT can
        // decode them. A token with no dot has no index 1, so this throws.
        val payloadBytes: ByteArray? = Base64.decode(splitToken(token)[1].replace('-', '+').replace('_', '/'), Base64.DEFAULT)
        val payload = if (payloadBytes == null) null else String(payloadBytes, StandardCharsets.UTF_8)
        val objectNode = Gson().fromJson(payload, JsonObject::class.java)
        // Returns the "name" claim only if it is a JSON string. A missing claim or a number such
        // as 42 gives null.
        if (objectNode.has("name")) {
            val name = objectNode.get("name").asJsonPrimitive
            if (name.isString) {
                return name.asString
            }
        }
        return null
    }

    private fun splitToken(str: String): Array<String> {
        // Kotlin's split keeps trailing empty parts, and dropLastWhile removes them, so "h.p."
        // first becomes ["h","p"]. "h.p" without the trailing dot stays two parts.
        val strArrSplit = str.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        // Restores the empty third segment, so "h.p." yields ["h","p",""].
        return if (strArrSplit.size == 2 && str.endsWith(".")) {
            arrayOf(strArrSplit[0], strArrSplit[1], "")
        } else strArrSplit
    }

    @JvmStatic
    fun fillNull(array: Array<Any?>, fromIndex: Int, toIndex: Int) {
        // Clears the half-open range [fromIndex, toIndex). Indexes outside the array throw.
        for (index in fromIndex until toIndex) {
            array[index] = null
        }
    }

    @JvmStatic
    fun rangeEquals(array: Array<out Any?>, fromIndex: Int, length: Int, other: List<*>): Boolean {
        // A length mismatch returns false before any element is read. Elements are then compared
        // with equals, starting at array[fromIndex].
        if (length != other.size) {
            return false
        }
        for (index in 0 until length) {
            if (array[fromIndex + index] != other[index]) {
                return false
            }
        }
        return true
    }

    @JvmStatic
    fun rangeToString(array: Array<out Any?>, fromIndex: Int, length: Int, collection: Collection<*>): String {
        // The capacity is only a starting estimate, and the builder grows as needed.
        val sb = StringBuilder((length * 3) + 2)
        sb.append("[")
        for (index in 0 until length) {
            if (index > 0) {
                sb.append(", ")
            }
            val element = array[fromIndex + index]
            // An identity check stops a collection that contains itself from being formatted
            // recursively.
            if (element === collection) {
                sb.append("(this Collection)")
            } else {
                sb.append(element)
            }
        }
        return sb.append("]").toString()
    }

    // Guesses the hash algorithm from the length of a hex digest.
    @JvmStatic
    fun hashAlgorithmFor(hash: String?): String? {
        if (hash == null) {
            return null
        }
        // Each pattern is anchored, so only a string made entirely of hex digits matches. Any
        // other length, or any non-hex character, falls through to null.
        if (Pattern.compile("^[a-f0-9]{40}$", Pattern.CASE_INSENSITIVE).matcher(hash).find()) {
            return "SHA-1"
        }
        if (Pattern.compile("^[a-f0-9]{64}$", Pattern.CASE_INSENSITIVE).matcher(hash).find()) {
            return "SHA-256"
        }
        if (Pattern.compile("^[a-f0-9]{96}$", Pattern.CASE_INSENSITIVE).matcher(hash).find()) {
            return "SHA-384"
        }
        return if (Pattern.compile("^[a-f0-9]{128}$", Pattern.CASE_INSENSITIVE).matcher(hash).find()) "SHA-512" else null
    }

    @JvmStatic
    fun digest(algorithm: String, data: ByteArray): String {
        // Returns the hex digest, or an empty string after logging if the algorithm name is
        // unknown.
        return try {
            val messageDigest = MessageDigest.getInstance(algorithm)
            messageDigest.update(data)
            HexEncoder.toHexString(messageDigest.digest())
        } catch (e: NoSuchAlgorithmException) {
            Logger.logError("HashAlgorithms", "NoSuchAlgorithmException in getSha512(): " + e.message)
            ""
        }
    }

    @JvmStatic
    fun hmacSha512(message: String?, key: String?): String {
        var result = ""
        // A null message or key is treated as an empty string.
        val messageBytes = (message ?: "").toByteArray(Charsets.UTF_8)
        val keyBytes = (key ?: "").toByteArray(Charsets.UTF_8)
        try {
            // SecretKeySpec rejects an empty key with IllegalArgumentException. So a null or empty
            // key is logged and gives "".
            val spec = SecretKeySpec(keyBytes, "HmacSHA512")
            val mac = Mac.getInstance("HmacSHA512")
            mac.init(spec)
            result = HexEncoder.toHexString(mac.doFinal(messageBytes))
        } catch (e: IllegalArgumentException) {
            Logger.logError("HashAlgorithms", "IllegalArgumentException in getHmacHash(): " + e.message)
        } catch (e: NoSuchAlgorithmException) {
            Logger.logError("HashAlgorithms", "NoSuchAlgorithmException in getHmacHash(): " + e.message)
        } catch (e: InvalidKeyException) {
            Logger.logError("HashAlgorithms", "InvalidKeyException in getHmacHash(): " + e.message)
        } catch (e: IllegalStateException) {
            Logger.logError("HashAlgorithms", "IllegalStateException in getHmacHash(): " + e.message)
        }
        return result
    }

    @JvmStatic
    fun hasValidTickets(context: Context): Boolean {
        val authorizations = MainComponentLocator.getMainComponent(context).getSession().getAuthorization()
        // An empty list returns false, while a non-empty list with no "RenteRo" entries returns
        // true.
        if (authorizations.isEmpty()) {
            return false
        }
        val now = MainComponentLocator.getMainComponent(context).getNetworkTimeUtils().getNetworkTime()
        var allValid = true
        // Only "RenteRo" headers are checked; any other type leaves allValid unchanged, so a list
        // holding none of them still returns true.
        for (authorization in authorizations) {
            val header = authorization.header
            if ("RenteRo" == header.type) {
                val token = header.value
                var valid = false
                if (token != null) {
                    // The flag 0 is Base64.DEFAULT. Unlike getTokenName, '-' and '_' are not
                    // remapped here.
                    val decoded: ByteArray? = Base64.decode(splitToken(token)[1], 0)
                    val payload = if (decoded == null) null else String(decoded, StandardCharsets.UTF_8)
                    if (payload != null) {
                        val json = Gson().fromJson(payload, JsonObject::class.java)
                        if (json.has("exp")) {
                            val exp = json.get("exp")
                            val primitive = if (exp is JsonPrimitive) exp.asJsonPrimitive else null
                            if (primitive != null && primitive.isNumber) {
                                // exp is read as Unix seconds and converted to milliseconds.
                                // 1209600000 ms is 14 × 24 × 3600 × 1000.
                                val expiry = Date(primitive.asLong * 1000L)
                                // Still valid only if the token expires more than 14 days from now.
                                valid = Date(expiry.time - 1209600000L).after(Date(now))
                            }
                        }
                    }
                }
                // A single invalid "RenteRo" token makes the whole result false. The loop still
                // visits the remaining entries.
                if (!valid) {
                    allValid = false
                }
            }
        }
        return allValid
    }
}
