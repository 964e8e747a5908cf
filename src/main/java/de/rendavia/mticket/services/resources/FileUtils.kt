package de.rendavia.mticket.services.resources

import android.content.Context
import de.rendavia.mticket.common.LogCat
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.nio.file.Files
import java.nio.file.StandardOpenOption
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import kotlin.jvm.JvmStatic

object FileUtils {
    private const val TAG = "FileUtils"
    const val PATH_PREFIX = "tick"

    /**
     * Create all parent directories of the specified File.
     *
     * @param file the file instance of which the parent directories will get created
     */
    private fun createFileDirectories(file: File) {
        // return value of mkdirs() can be ignored as a false return will be reported by a subsequent access error
        file.parentFile?.mkdirs()
    }

    /**
     * Generate a hash for the provided file.
     *
     * @param algo hash algorithm (e.g. SHA-512)
     * @param file the file for which the hash value shall be calculated
     * @return hexadecimal representation of the hash value or null if no algorithm was provided or any error occurred
     */
    fun getHash(algo: String?, file: File?): String? {
        // A null file is not checked here; FileInputStream(null) throws and is caught below,
        // giving null.
        algo ?: return null

        var fs: FileInputStream? = null
        var hashValue: String? = null
        try {
            val digest = MessageDigest.getInstance(algo)

            var bytesCount: Int
            fs = FileInputStream(file)

            val blockSize = 1024 * 32 // 32k buffer
            val byteArray = ByteArray(blockSize)

            // read returns the count actually filled, so only that prefix is hashed; the last
            // block is usually shorter than 32k.
            while (fs.read(byteArray).also { bytesCount = it } != -1) {
                digest.update(byteArray, 0, bytesCount)
            }

            hashValue = digest.digest().digestToString()
        } catch (e: FileNotFoundException) {
            LogCat.e(TAG, e.message)
        } catch (e: Exception) {
            LogCat.stackTrace(TAG, "getHash", e)
        } finally {
            // Closing happens on every path, and a failure while closing is logged without
            // replacing an already computed hash.
            fs?.run {
                try {
                    close()
                } catch (e: IOException) {
                    LogCat.e(TAG, e.message)
                }
            }
        }
        return hashValue
    }

    /**
     * Write a byte array to a file.
     *
     * @param payload  the byte array content which will be written to the file
     * @param target the file to be created
     * @param hash   if true the hash of the written content will be returned
     * @param algo       defines the algorithm which should be used to generate the hash
     * @return hexadecimal representation of the hash value or null if hash is false or any error occurred
     */
    @Throws(IOException::class)
    fun writeToFile(payload: ByteArray, target: File, hash: Boolean, algo: String?): String? {
        // Create missing path segments
        createFileDirectories(target)

        // Create and write the file
        Files.write(target.toPath(), payload, StandardOpenOption.CREATE_NEW)
        var hashString: String? = null
        // The hash is taken from the in-memory payload, not read back from disk, so it matches
        // what was passed in.
        if (hash && algo != null) {
            try {
                val theDigest = MessageDigest.getInstance(algo)
                theDigest.update(payload)
                hashString = theDigest.digest().digestToString()
            } catch (e: NoSuchAlgorithmException) {
                LogCat.stackTrace(TAG, "writeStreamToFile", e)
            }
        }
        return hashString
    }

    /**
     * Convert a digest representation into the a hex representation.
     *
     * @return hex string representation of the digest
     */
    private fun ByteArray.digestToString(): String {
        val sb = StringBuilder()
        for (mdbyte in this) {
            sb.append(
                    Integer.toString((mdbyte.toInt() and 0xff) + 0x100, 16)
                            .substring(1)
            )
        }
        return sb.toString()
    }

    /**
     * Delete the provided file and it's parent directories:
     * Only delete the file when the file has been actually deleted recursively delete parent directories.
     *
     * @param file the file to delete
     * @return true if the file has the file has been deleted
     */
    fun deleteWithParents(file: File?): Boolean {
        val result = file?.delete()
        if (result == true) {
            // Recursion climbs until a delete fails, which happens at the first non-empty
            // directory, so only emptied parents are removed.
            deleteWithParents(file.parentFile)
        }

        return result == true
    }

    /**
     * Recursively retrieve all files which are below the given parent.
     *
     * @param parent the parent which childs should be listed.
     * @param outputList a list which will be filled wit [File]-objects pointing to each
     * file which is located below the given parent.
     */
    fun getFileList(parent: File, outputList: MutableCollection<File>) {
        try {
            if (parent.exists()) {
                if (parent.isDirectory) {
                    // listFiles returns null on an I/O error or missing permission; the !! then
                    // throws NullPointerException, which the SecurityException handler does not
                    // catch.
                    for (child in parent.listFiles()!!) {
                        getFileList(child, outputList)
                    }
                } else {
                    outputList.add(parent.absoluteFile)
                }
            }
        } catch (e: SecurityException) {
            LogCat.stackTrace(TAG, "getFileList", e)
        }
    }

    @JvmStatic
    fun getTicketTemplateColorFile(context: Context): File {
        return File(context.filesDir.toString() + File.separator + PATH_PREFIX + File.separator + "ticket_template_colors")
    }

    /**
     * Generates a [String] path for a given [hash] key.
     *
     * This method resolves paths for a given hash. The resolved path takes the two first
     * characters to generate a folder.
     *
     * # Examples:
     * The given identifier will result in the resolved filename:
     *  * `0c06986173b62d22764c50b6a0fd42830aed32af4a89f3e3d31af4766fe0697a.blob`
     *
     * It will then be resolved to the following path:
     *  * `prefix/0c/06986173b62d22764c50b6a0fd42830aed32af4a89f3e3d31af4766fe0697a.blob`
     *
     * @param prefix base directory.
     * @param hash identifier of the resource.
     */
    fun getPathForHash(prefix: String, hash: String): String =
            StringBuilder(prefix.length + hash.length + 7)
                    .append(prefix).append(File.separatorChar)
                    .append(hash, 0, 2).append(File.separatorChar)
                    .append(hash, 2, hash.length).append(".blob")
                    .toString()

    /**
     * Generate the resource root path.
     *
     * @return the resource root path
     */
    fun getResourceRoot(context: Context): String {
        return "${context.filesDir}${File.separator}${PATH_PREFIX}"
    }
}
