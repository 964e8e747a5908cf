/*
 * Holds shared helpers for mapping exceptions to MelridexError, writing files, joining and xoring
 * bytes, extracting bit fields and raising serialization errors. Exception mapping checks HTTP 4xx
 * first, then a specific key store code, and otherwise falls back to Unknown. The byte helpers
 * check every size before they allocate or copy, and they throw on bad input rather than truncate.
 * The two missing-field helpers compare bit masks of seen elements against required ones, and they
 * throw a MissingFieldException naming each absent element on every call.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.keystore

import de.cydenor.etmo.api.error.AndroidKeyStoreException
import de.cydenor.etmo.api.error.ErrorName
import de.cydenor.etmo.api.error.MelridexError
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import retrofit2.HttpException
import state.State
import streams.StreamUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import java.util.ArrayList

object SdkUtils {
    @JvmStatic
    fun Exception.toMelridexError(): MelridexError {
        // This check runs first, so any HTTP status in 400..499 becomes ConnectionFailed carrying
        // that status. Other HTTP codes fall through to Unknown below.
        if (this is HttpException && (code() in 400..499)) {
            return MelridexError(ErrorName.ConnectionFailed, code())
        }

        return when {
            // Only a key store error with code 405 keeps its message. Key store errors with other
            // codes, like any remaining exception, become Unknown with code 6368.
            this is AndroidKeyStoreException && code == 405 -> {
                MelridexError(ErrorName.KeyStore, 405, message)
            }
            this is HttpException -> MelridexError(ErrorName.Unknown, code())
            else -> MelridexError(ErrorName.Unknown, 6368)
        }
    }

    @JvmStatic
    @Throws(IOException::class)
    fun writeFile(file: File, content: String) {
        // fos stays null if the constructor throws, and it is passed as is to closeQuietly. The
        // content is written as UTF-8 and replaces any existing file contents.
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(file)
            fos.write(content.toByteArray())
        } finally {
            StreamUtils.closeQuietly(fos)
        }
    }

    @JvmStatic
    @Throws(GeneralSecurityException::class)
    fun concatBytes(vararg bytes: ByteArray): ByteArray {
        var targetSize = 0
        bytes.forEach {
            // The check runs before the addition, so the running total never overflows Int.
            // Example: a total of MAX_VALUE - 2 followed by a 3-byte array throws.
            if (targetSize > Integer.MAX_VALUE - it.size) {
                throw GeneralSecurityException("exceeded size limit")
            }
            targetSize += it.size
        }
        val res = ByteArray(targetSize)
        var copied = 0
        // copied is the write offset. Example: arrays of sizes 2 and 3 land at indices 0..1 and
        // 2..4.
        bytes.forEach {
            System.arraycopy(it, 0, res, copied, it.size)
            copied += it.size
        }
        return res
    }

    @JvmStatic
    fun extractBits(flags: Int, shift: Int): Int = (flags shr shift) and 0x1F

    @Suppress(
        "NestedBlockDepth",
    )
    @JvmStatic
    fun throwMissingFields(
        seen: IntArray,
        required: IntArray,
        descriptor: SerialDescriptor,
    ) {
        val missingFields = ArrayList<String>()

        val end = required.size
        for (index in 0 until end) {
            // These are bits set in required but clear in seen. Each Int covers 32 elements, so
            // the element index is index * 32 + bit.
            var missing = required[index] and seen[index].inv()

            if (missing != 0) {
                for (bit in 0 until 32) {
                    if ((missing and 1) != 0) {
                        val globalBit = index * 32 + bit
                        missingFields.add(descriptor.getElementName(globalBit))
                    }
                    // Moves the next element's bit into position 0 for the test above.
                    missing = missing ushr 1
                }
            }
        }

        // This line runs on every call, so the method never returns normally, even when the list
        // is empty.
        throw MissingFieldException(missingFields, descriptor.serialName)
    }

    @Suppress(
        "NestedBlockDepth",
    )
    @JvmStatic
    fun throwMissingField(
        seen: Int,
        required: Int,
        descriptor: SerialDescriptor,
    ) {
        val missingFields = ArrayList<String>()

        // Example: required 0b0110 and seen 0b0010 give missing 0b0100, so only element 2's name
        // is listed.
        var missing = required and seen.inv()
        if (missing != 0) {
            for (bit in 0 until 32) {
                if ((missing and 1) != 0) {
                    missingFields.add(descriptor.getElementName(bit))
                }
                missing = missing ushr 1
            }
        }

        throw MissingFieldException(missingFields, descriptor.serialName)
    }

    @JvmStatic
    fun xorInto(
        result: ByteBuffer,
        x: ByteBuffer,
        y: ByteBuffer,
        length: Int,
    ) {
        // All three buffers are checked before any byte moves, so a failed check leaves every
        // position unchanged. On success, each buffer's position advances by length.
        if (length < 0 ||
            x.remaining() < length ||
            y.remaining() < length ||
            result.remaining() < length
        ) {
            throw IllegalArgumentException(
                "That combination of buffers, offsets and length to xor "
                    + "result in out-of-bond accesses.",
            )
        }
        for (i in 0 until length) {
            result.put((x.get().toInt() xor y.get().toInt()).toByte())
        }
    }

    /**
     * xor two byte arrays starting at different positions. This method allocates a fresh byte array
     * to return the result.
     *
     * @param xOffset starting point for x
     * @param x One of the byte arrays to xor.
     * @param yOffset starting point for y
     * @param y One of the byte arrays to xor
     * @param length number of bytes to xor
     * @return x ^ y
     */
    @JvmStatic
    fun xorBytesAt(
        xOffset: Int,
        x: ByteArray,
        yOffset: Int,
        y: ByteArray,
        length: Int,
    ): ByteArray {
        // The bound is written as size - length < offset, so offset + length is never computed and
        // cannot overflow. Example: for a 10-byte x, length 4 and xOffset 7, the check fails
        // because 6 < 7.
        if (length < 0 ||
            x.size - length < xOffset ||
            y.size - length < yOffset
        ) {
            throw IllegalArgumentException(
                "That combination of buffers, offsets and length to xor "
                    + "result in out-of-bond accesses.",
            )
        }
        val result = ByteArray(length)
        for (j in result.indices) {
            result[j] = (x[j + xOffset].toInt() xor y[j + yOffset].toInt()).toByte()
        }
        return result
    }

    /**
     * xor two byte arrays of the same length. This method allocates a fresh byte array
     * to return the result.
     *
     * @param x One of the byte arrays to xor.
     * @param y One of the byte arrays to xor
     * @return x ^ y
     */
    @JvmStatic
    fun xorBytes(x: ByteArray, y: ByteArray): ByteArray {
        if (x.size != y.size) {
            throw IllegalArgumentException("The lengths of x and y should match.")
        }
        // Equal sizes make this a whole-array xor from index 0 of both arrays. Two empty arrays
        // give an empty result.
        return xorBytesAt(0, x, 0, y, x.size)
    }

    /**
     * Returns a new State on each call.
     */
    fun newState(): State = State()
}
