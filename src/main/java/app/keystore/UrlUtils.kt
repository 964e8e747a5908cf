/*
 * Serializes a Ktor URLBuilder back into text. The mailto, tel, file and about schemes get short
 * forms, and every other protocol gets the full authority, path, query and fragment form, built
 * with the authority and encodedPath helpers. setEncodedPath parses a path string into the segment
 * form that encodedPath turns back into text. AES encrypt and decrypt derive their key from a
 * KeyProvider, pass null through, and return the input unchanged when one of their listed crypto
 * exceptions is caught.
 */
package app.keystore

import android.util.Base64
import android.view.View
import io.ktor.http.URLBuilder
import keys.KeyProvider
import kotlinx.serialization.SerializationException
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.reflect.KClass

/**
 * Encodes the given [URLBuilder] into a String, plus a few small shared helpers.
 */
object UrlCodec : CodecMarker {

    @Suppress("CyclomaticComplexMethod")
    @JvmStatic
    fun appendUrlTo(url: URLBuilder, sb: StringBuilder) {
        // The scheme is always written first, and each branch adds only the separator and what
        // follows it.
        sb.append(url.protocol.name)

        when (url.protocol.name) {
            "mailto" -> {
                val userInfo = buildString {
                    url.encodedUser?.let { append(it); url.encodedPassword?.let { p -> append(':').append(p) }; append('@') }
                }
                sb.append(':')
                sb.append(userInfo)
                sb.append(url.host)
            }
            "tel" -> {
                sb.append(':')
                sb.append(url.host)
            }
            "file" -> {
                val rawHost = url.host
                val filePath = encodedPath(url)
                sb.append("://").append(rawHost)
                if (!filePath.startsWith('/')) sb.append('/')
                sb.append(filePath)
            }
            "about" -> {
                sb.append(':')
                sb.append(url.host)
            }
            else -> {
                sb.append("://")
                sb.append(authority(url))

                val pathPart = encodedPath(url)
                val parameters = url.encodedParameters
                val trailingQuery = url.trailingQuery

                // A slash is added only for a non-blank path that lacks one, so an empty path
                // leaves the host followed directly by ? or #.
                if (!pathPart.isBlank() && !pathPart.startsWith("/")) {
                    sb.append('/')
                }
                sb.append(pathPart)

                // trailingQuery writes a lone ? even when there are no parameters.
                if (!parameters.isEmpty() || trailingQuery) {
                    sb.append('?')
                }

                val entries = parameters.entries()

                // A key with no values is written bare, and a key with several values is repeated.
                // Example: a=[1,2] and b=[] give a=1&a=2&b. Keys and values are appended as
                // stored, with no further encoding.
                val pairs = entries.flatMap { kvPair ->
                    val (key, values) = kvPair

                    if (values.isEmpty()) {
                        listOf(key to null)
                    } else {
                        values.map { value: String -> key to value }
                    }
                }
                pairs.joinTo(sb, separator = "&") { (key, value) ->
                    if (value == null) key else "$key=$value"
                }

                // An empty fragment adds no #.
                if (url.encodedFragment.isNotEmpty()) {
                    sb.append('#')
                    sb.append(url.encodedFragment)
                }
            }
        }
    }

    @JvmStatic
    fun decrypt(value: String?, keyProvider: KeyProvider): String? {
        // null passes straight through, here and in encrypt.
        if (value == null) {
            return null
        }
        try {
            // The first 16 key bytes serve as both AES key and IV.
            val key = keyProvider.keyBytes().slice(0..15).toByteArray()
            val keySpec = SecretKeySpec(key, "AES")
            val ivSpec = IvParameterSpec(key)
            // Decodes Base64 without line wraps, decrypts with CBC and PKCS5 padding, and reads
            // the plaintext as UTF-8.
            val cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
            val decrypted = cipher.doFinal(Base64.decode(value, Base64.NO_WRAP))
            return String(decrypted, Charsets.UTF_8)
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
        } catch (e: InvalidKeySpecException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: BadPaddingException) {
            e.printStackTrace()
        } catch (e: NoSuchPaddingException) {
            e.printStackTrace()
        } catch (e: IllegalBlockSizeException) {
            e.printStackTrace()
        }
        // This is reached only after one of the caught exceptions and returns the input as it came
        // in. Exception types not listed are not caught here.
        return value
    }

    @JvmStatic
    fun encrypt(value: String?, keyProvider: KeyProvider): String? {
        if (value == null) {
            return null
        }
        try {
            // The first 16 key bytes serve as both AES key and IV.
            val key = keyProvider.keyBytes().slice(0..15).toByteArray()
            val keySpec = SecretKeySpec(key, "AES")
            val ivSpec = IvParameterSpec(key)
            val cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec)
            val charset = Charset.forName("UTF-8")
            val bytes = value.toByteArray(charset)
            // The output is Base64 without line breaks, which is the form decrypt expects.
            return Base64.encodeToString(cipher.doFinal(bytes), Base64.NO_WRAP)
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        } catch (e: InvalidKeySpecException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: BadPaddingException) {
            e.printStackTrace()
        } catch (e: NoSuchPaddingException) {
            e.printStackTrace()
        } catch (e: IllegalBlockSizeException) {
            e.printStackTrace()
        }
        return value
    }

    @JvmStatic
    fun authority(url: URLBuilder): String = buildString {
        val userInfo = buildString {
            url.encodedUser?.let { append(it); url.encodedPassword?.let { p -> append(':').append(p) }; append("@") }
        }
        append(userInfo)
        append(url.host)
        // Port 0 and the protocol's default port are both left out. Example: https with 443 gives
        // just the host, while 8443 gives host:8443.
        if (url.port != 0 && url.port != url.protocol.defaultPort) {
            append(":")
            append(url.port.toString())
        }
    }

    @JvmStatic
    fun encodedPath(url: URLBuilder): String {
        val components: List<String> = url.encodedPathSegments

        return when {
            components.isEmpty() -> ""
            // A single empty segment stands for the root path. Example: segments "", a join to /a,
            // while a, b join to a/b with no leading slash.
            components.size == 1 -> if (components.first().isEmpty()) "/" else components.first()

            else -> components.joinToString(separator = "/")
        }
    }

    // Flags 1 and 2: virtual key feedback, ignoring the global haptic setting.
    @JvmStatic
    fun performHapticFeedback(view: View?) {
        if (view != null) {
            view.performHapticFeedback(1, 2)
        }
    }

    /**
     * Sets the path to the given [encodedPath] string.
     */
    @JvmStatic
    fun URLBuilder.setEncodedPath(encodedPath: String) {
        val parts = when {
            // A blank string clears the path. Other input is split at every slash, so /a/b gives
            // "", a, b, and the leading empty segment carries the root that encodedPath turns back
            // into a leading slash.
            encodedPath.isBlank() -> emptyList()
            encodedPath == "/" -> http.K_2.a()
            else -> encodedPath.split('/').toMutableList()
        }

        encodedPathSegments = parts
    }

    @JvmStatic
    fun throwSubtypeNotRegistered(baseClass: KClass<*>, subClassName: String?) {
        val scope = "in the polymorphic scope of '" + baseClass.simpleName + "'"
        // A null subclass name means the class discriminator itself was absent. Both messages name
        // the base class, and the method always throws.
        val message = if (subClassName == null) {
            "Class discriminator was missing and no default serializers were registered $scope."
        } else {
            "Serializer for subclass '$subClassName' is not found $scope.\n" +
                "Check if class with serial name '$subClassName' exists and serializer is registered in a corresponding SerializersModule.\n" +
                "To be registered automatically, class '$subClassName' has to be '@Serializable', and the base class '" +
                baseClass.simpleName + "' has to be sealed and '@Serializable'."
        }
        throw SerializationException(message)
    }
}
