/*
 * Encrypts strings with AES in CBC mode with PKCS5 padding and returns Base64 text without line
 * breaks; decrypt reverses that. Both methods build the key and the IV from the first 16 bytes of
 * the given CryptoKey, so text decrypts only with the key that encrypted it. Null passes straight
 * through, and any caught crypto exception prints its stack trace and returns the input unchanged,
 * so the result alone does not show whether it was transformed.
 */
package de.rendavia.mticket.crypto

import android.util.Base64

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

/**
 * AES encryption and decryption of strings; on failure the input is returned unchanged.
 */
object AESCrypto {
    private const val ALGORITHM = "AES"
    private const val CIPHER_TRANSFORMATION = "AES/CBC/PKCS5PADDING"
    private const val ENCODING = "UTF-8"

    fun encrypt(value: String?, cryptoKey: CryptoKey): String? {
        var result: String?
        if (value != null) {
            result = try {
                // Takes entries 0 through 15, a 128-bit AES key; a key with fewer than 16 entries
                // makes slice throw an exception that none of the catches below handle.
                val key = cryptoKey.key.slice(0..15).toByteArray()
                val skeySpec = SecretKeySpec(key, ALGORITHM)
                // The IV reuses the same 16 bytes, so decrypt can rebuild it without it being
                // stored with the ciphertext.
                val iv = IvParameterSpec(key)
                val cipher = Cipher.getInstance(CIPHER_TRANSFORMATION)
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv)
                // Padding fills whole 16-byte blocks, so a 5-byte UTF-8 value becomes 16 cipher
                // bytes and 24 Base64 characters.
                Base64.encodeToString(cipher.doFinal(value.toByteArray(charset(ENCODING))), Base64.NO_WRAP)
            } catch (e: InvalidKeyException) {
                e.printStackTrace()
                value
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
                value
            } catch (e: InvalidKeySpecException) {
                e.printStackTrace()
                value
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
                value
            } catch (e: BadPaddingException) {
                e.printStackTrace()
                value
            } catch (e: NoSuchPaddingException) {
                e.printStackTrace()
                value
            } catch (e: IllegalBlockSizeException) {
                e.printStackTrace()
                value
            }
        } else {
            result = value
        }
        return result
    }

    fun decrypt(value: String?, cryptoKey: CryptoKey): String? {
        var result: String?
        if (value != null) {
            result = try {
                val key = cryptoKey.key.slice(0..15).toByteArray()
                val skeySpec = SecretKeySpec(key, ALGORITHM)
                val iv = IvParameterSpec(key)
                val cipher = Cipher.getInstance(CIPHER_TRANSFORMATION)
                cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv)
                // Decodes with the same NO_WRAP flag encrypt used; the plain bytes become a String
                // in the platform default charset.
                String(cipher.doFinal(Base64.decode(value, Base64.NO_WRAP)))
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
                value
            } catch (e: InvalidKeyException) {
                e.printStackTrace()
                value
            } catch (e: InvalidKeySpecException) {
                e.printStackTrace()
                value
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
                value
            } catch (e: BadPaddingException) {
                // A wrong key or altered ciphertext usually fails the padding check here, and the
                // ciphertext itself is then returned.
                e.printStackTrace()
                value
            } catch (e: NoSuchPaddingException) {
                e.printStackTrace()
                value
            } catch (e: IllegalBlockSizeException) {
                e.printStackTrace()
                value
            }
        } else {
            result = value
        }
        return result
    }
}
