package de.rendavia.mobileservice.core

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.security.Key
import java.util.zip.GZIPInputStream
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Methods for decrypting mobile service responses in gzip + AES CBC format
 */
internal object CryptoUtils {

    private const val CIPHER_TRANSFORMATION = "AES/CBC/NoPadding"
    private const val KEY_ALGORITHM = "AES"

    /**
     * Generates an AES key from the provided API key by zero-padding or truncating it to 16, 24 or 32 bytes
     */
    fun getAESKey(apikeyString: String): Key {
        var apikeyBytes: ByteArray = apikeyString.toByteArray()
        val desiredKeylen: Int
        // Rounds the key length up to the next AES size: 10 bytes become 16, 20 become 24, and
        // anything over 32 is cut to 32.
        desiredKeylen = if (apikeyBytes.size <= 16) {
            16
        } else if (apikeyBytes.size <= 24) {
            24
        } else {
            32
        }
        apikeyBytes = apikeyBytes.copyOf(desiredKeylen)
        return SecretKeySpec(apikeyBytes, KEY_ALGORITHM)
    }

    /**
     * With NoPadding the input length must be a multiple of the block size, and the output keeps
     * any trailing fill bytes.
     */
    fun decrypt(encryptedData: ByteArray, key: Key): ByteArray {
        val cipher = Cipher.getInstance(CIPHER_TRANSFORMATION)
        val iv = ByteArray(cipher.blockSize) //Mobile Service iv is all 0s
        val paramSpec = IvParameterSpec(iv)
        cipher.init(Cipher.DECRYPT_MODE, key, paramSpec)
        return cipher.doFinal(encryptedData) //TODO: catch IllegalBlockSize or BadPadding Exc.
    }

    fun gunzip(compressed: ByteArray): String {
        // collect raw bytes first so multi-byte UTF-8 characters are not split across chunks
        val decompressedResult = ByteArrayOutputStream()
        val bos = ByteArrayInputStream(compressed)
        var gzip: GZIPInputStream? = null
        val chunk = ByteArray(32)
        try {
            gzip = GZIPInputStream(bos, 32)
            var readCount: Int
            // A read can return fewer than 32 bytes, so only readCount bytes are copied each time.
            while (gzip.read(chunk).also { readCount = it } != -1) {
                decompressedResult.write(chunk, 0, readCount)
            }
        } finally{
            // Close failures are only logged, so they do not replace an exception thrown while
            // reading.
            try {
                gzip?.close()
                bos.close()
            } catch (ex: IOException) {
                ex.printStackTrace()
            }
        }
        return String(decompressedResult.toByteArray(), Charsets.UTF_8)
    }
}
