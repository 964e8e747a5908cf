/*
 * Supplies a factory for empty concurrent maps, plus a set of static helpers for streams, files,
 * hashing, paragraph lookup and WebView feature checks. The helpers share no state, so they can be
 * called in any order. The hashing helpers write lowercase hex through toHex. writeStreamToFile
 * and getBlobPath can be used together to store a blob under a hash-based path. The two paragraph
 * searches do the same binary search, one over character indices and one over line indices.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package app.text

import android.content.Context
import androidx.compose.ui.text.ParagraphInfo
import androidx.webkit.internal.ConditionallySupportedFeature
import androidx.webkit.internal.WebViewFeatureInternal
import app.util.ObjectFactory
import de.rendavia.mticket.common.Logger
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.file.Files
import java.nio.file.StandardOpenOption
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.concurrent.ConcurrentHashMap

class CacheFiles : ObjectFactory {

    /**
     * Each call returns a new, empty map. ConcurrentHashMap rejects null keys and null values.
     */
    override fun create(): Any = ConcurrentHashMap<Any, Any>()

    companion object {

        /**
         * Reads all lines of [stream] into one string without line separators and closes the stream.
         */
        @JvmStatic
        fun convertInputStreamToString(stream: InputStream): String {
            // The reader uses the platform default charset. readLine drops line terminators, so
            // the text "a\nb" comes back as "ab".
            val reader = BufferedReader(InputStreamReader(stream))
            val builder = StringBuilder()
            try {
                while (true) {
                    val line = reader.readLine() ?: break
                    builder.append(line)
                }
            } catch (e: IOException) {
                // After an IOException, the text read so far is still returned rather than an
                // empty string.
                Logger.logError(
                    "HttpUtils",
                    e.javaClass.simpleName + " in convertInputStreamToString(): " + e.message
                )
            } finally {
                // The stream is closed on every path, so the caller must not use it again.
                try {
                    stream.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            return builder.toString()
        }

        /**
         * Deletes [file] and then every parent directory that becomes deletable.
         */
        @JvmStatic
        fun deleteWithEmptyParents(file: File?) {
            // Recursion stops at the first delete that fails. Because File.delete removes only
            // empty directories, deleting x/y/z.blob also removes y, and then x, only while each
            // one has become empty.
            if (file != null && file.delete()) {
                deleteWithEmptyParents(file.parentFile)
            }
        }

        private fun toHex(bytes: ByteArray): String {
            val builder = StringBuilder()
            for (b in bytes) {
                // Adding 256 forces three hex digits, and substring(1) keeps the last two with any
                // leading zero. For example, byte 0x0a gives 266, which is "10a" and becomes "0a",
                // and byte -1 gives 511, which is "1ff" and becomes "ff".
                val hex = ((b.toInt() and 0xff) + 256).toString(16)
                builder.append(hex.substring(1))
            }
            return builder.toString()
        }

        /**
         * Binary search for the paragraph containing the character [index];
         * returns -(insertion point + 1) when none does.
         */
        @JvmStatic
        fun findParagraphByIndex(index: Int, paragraphs: ArrayList<ParagraphInfo>): Int {
            // The list must be sorted by startIndex with no overlaps. endIndex is exclusive.
            var high = paragraphs.size - 1
            var low = 0
            while (low <= high) {
                val mid = (low + high) ushr 1
                val paragraph = paragraphs[mid]
                // A result of 1 means the paragraph lies after index, -1 means it lies before, and
                // 0 means index falls in [startIndex, endIndex).
                val comparison = when {
                    paragraph.startIndex > index -> 1
                    paragraph.endIndex <= index -> -1
                    else -> 0
                }
                if (comparison < 0) {
                    low = mid + 1
                    continue
                }
                if (comparison <= 0) {
                    return mid
                }
                high = mid - 1
            }
            // Example with paragraphs [0,5) and [5,9). For index 7, mid 0 gives -1 so low becomes
            // 1, then mid 1 contains 7 and 1 is returned. For index 12, low ends at 2 and -3 is
            // returned. An empty list returns -1.
            return -(low + 1)
        }

        /**
         * Binary search for the paragraph containing the line [lineIndex];
         * returns -(insertion point + 1) when none does.
         */
        @JvmStatic
        fun findParagraphByLineIndex(lineIndex: Int, paragraphs: ArrayList<ParagraphInfo>): Int {
            // Same search and return convention as findParagraphByIndex, but it compares
            // startLineIndex and endLineIndex with an exclusive end.
            var high = paragraphs.size - 1
            var low = 0
            while (low <= high) {
                val mid = (low + high) ushr 1
                val paragraph = paragraphs[mid]
                val comparison = when {
                    paragraph.startLineIndex > lineIndex -> 1
                    paragraph.endLineIndex <= lineIndex -> -1
                    else -> 0
                }
                if (comparison < 0) {
                    low = mid + 1
                    continue
                }
                if (comparison <= 0) {
                    return mid
                }
                high = mid - 1
            }
            return -(low + 1)
        }

        /**
         * Adds the absolute paths of all files below [file] to [list].
         */
        @JvmStatic
        fun getFileList(file: File, list: ArrayList<File>) {
            try {
                // A missing file adds nothing. Directories are walked depth-first in listFiles
                // order, and only non-directories are added.
                if (file.exists()) {
                    if (file.isDirectory) {
                        val files = file.listFiles()!!
                        for (child in files) {
                            getFileList(child!!, list)
                        }
                    } else {
                        list.add(file.absoluteFile)
                    }
                }
            } catch (e: SecurityException) {
                // Entries added before the SecurityException stay in list.
                Logger.logErrorWithTrace("FileUtils", "getFileList", e)
            }
        }

        /**
         * Hex digest of the file's content, or null when [algorithm] is null or hashing fails.
         */
        @JvmStatic
        fun getHash(file: File, algorithm: String?): String? {
            // A null algorithm returns before the file is opened.
            if (algorithm == null) {
                return null
            }
            var hash: String? = null
            var stream: FileInputStream? = null
            try {
                // An unknown algorithm name throws NoSuchAlgorithmException, which the general
                // handler catches, so null is returned.
                val digest = MessageDigest.getInstance(algorithm)
                stream = FileInputStream(file)
                // Reading in 32 KiB chunks keeps memory use independent of file size. Only the
                // bytes actually read are fed to the digest.
                val buffer = ByteArray(32768)
                while (true) {
                    val read = stream.read(buffer)
                    if (read == -1) {
                        break
                    }
                    digest.update(buffer, 0, read)
                }
                // hash is set only after the whole file is digested, so any exception leaves it
                // null.
                hash = toHex(digest.digest())
            } catch (e: FileNotFoundException) {
                Logger.logError("FileUtils", e.message)
            } catch (e: Exception) {
                Logger.logErrorWithTrace("FileUtils", "getHash", e)
            } finally {
                // stream is still null when the failure came before or while opening the file.
                if (stream != null) {
                    try {
                        stream.close()
                    } catch (e: IOException) {
                        Logger.logError("FileUtils", e.message)
                    }
                }
            }
            return hash
        }

        /**
         * Path below [prefix] for a blob: the first two characters of [hash] form a subdirectory.
         */
        @JvmStatic
        fun getBlobPath(prefix: String, hash: String): String {
            // The extra capacity of 7 covers two separators and ".blob". With prefix "/c" and hash
            // "abcdef", the result is "/c/ab/cdef.blob" where the separator is "/". The hash must
            // have at least two characters.
            val builder = StringBuilder(hash.length + prefix.length + 7).append(prefix)
            val separatorChar = File.separatorChar
            return builder.append(separatorChar).append(hash, 0, 2).append(separatorChar)
                .append(hash, 2, hash.length).append(".blob").toString()
        }

        @JvmStatic
        fun getTicketDirectoryPath(context: Context): String {
            // Built from the app's private files directory. getTicketTemplateColorsDirectory
            // returns a subdirectory of this same path.
            val separator = File.separator
            return "${context.filesDir}${separator}tick"
        }

        @JvmStatic
        fun getTicketTemplateColorsDirectory(context: Context): File {
            val separator = File.separator
            // Only builds the File object and creates nothing on disk.
            val path = "${context.filesDir}${separator}tick${separator}ticket_template_colors"
            return File(path)
        }

        /**
         * True when any feature registered under [name] is enabled; throws for an unknown name.
         */
        @JvmStatic
        fun isFeatureEnabled(name: String): Boolean {
            // Several internal entries can share one public name, so all matches are collected.
            val registry = WebViewFeatureInternal.values()
            val matching = HashSet<ConditionallySupportedFeature>()
            for (feature in registry) {
                if (feature.publicFeatureName == name) {
                    matching.add(feature)
                }
            }
            // An unregistered name throws instead of returning false.
            if (matching.isEmpty()) {
                throw RuntimeException("Unknown feature $name")
            }
            for (feature in matching) {
                // Returns at the first matching entry that is supported.
                if (feature.isSupported) {
                    return true
                }
            }
            return false
        }

        @JvmStatic
        fun throwIllegalArgumentException(message: String) {
            throw IllegalArgumentException(message)
        }

        @JvmStatic
        fun throwIllegalStateException(message: String) {
            throw IllegalStateException(message)
        }

        /**
         * Writes [payload] to the new file [target] and returns its hex digest when [algorithm] is given.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun writeStreamToFile(payload: ByteArray, target: File, algorithm: String?): String? {
            // The mkdirs result is ignored, so a parent directory that already exists is fine.
            target.parentFile?.mkdirs()
            // CREATE_NEW makes the write throw FileAlreadyExistsException, an IOException, if
            // target exists. Such an error goes to the caller, as declared by @Throws.
            Files.write(target.toPath(), payload, StandardOpenOption.CREATE_NEW)
            if (algorithm != null) {
                try {
                    // The digest is computed from the bytes in memory, not by reading the file
                    // again. If the algorithm is unknown, the file stays written and null is
                    // returned.
                    val digest = MessageDigest.getInstance(algorithm)
                    digest.update(payload)
                    return toHex(digest.digest())
                } catch (e: NoSuchAlgorithmException) {
                    Logger.logErrorWithTrace("FileUtils", "writeStreamToFile", e)
                    return null
                }
            }
            return null
        }
    }
}
