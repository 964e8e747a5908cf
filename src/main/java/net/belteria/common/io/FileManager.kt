package net.belteria.common.io

import java.io.File
import java.io.FileInputStream

/**
 * Provides simple file system access.
 */
object FileManager {
    fun exists(path: String): Boolean = File(path).exists()

    fun fileExists(path: String): Boolean {
        val file = File(path)
        return file.exists() && !file.isDirectory
    }

    fun readFile(path: String): ByteArray? {
        val file = File(path)
        if (file.exists() && !file.isDirectory) {
            return file.readBytes()
        }
        return null
    }

    fun readFileText(path: String): String? {
        val file = File(path)
        if (file.exists() && !file.isDirectory) {
            return file.readText()
        }
        return null
    }

    /**
     * Returns range.count() bytes starting at offset range.first, e.g. 10..19 gives the 10 bytes
     * at offsets 10 to 19, or fewer when the file ends first. Returns null when the path is missing
     * or is a directory.
     */
    fun readFileSlice(path: String, range: IntRange): ByteArray? {
        val file = File(path)
        if (file.exists() && !file.isDirectory) {
            val stream = FileInputStream(file)
            val bytes = ByteArray(range.count())
            // Move to the start of the slice, then fill the buffer from its beginning
            stream.skip(range.first.toLong())
            var total = 0
            while (total < bytes.size) {
                val n = stream.read(bytes, total, bytes.size - total)
                if (n < 0) break
                total += n
            }
            stream.close()
            return bytes.copyOf(total)
        }
        return null
    }

    /**
     * listFiles() gives null when the path is not a directory or cannot be read, so this yields an
     * empty list.
     */
    fun ls(path: String): List<String> =
        (File(path).listFiles() ?: arrayOf()).map { it.name }

    fun lsFiles(path: String): List<String> =
        (File(path).listFiles() ?: arrayOf()).filter { !it.isDirectory }.map { it.name }

    fun lsDir(path: String): List<String> =
        (File(path).listFiles() ?: arrayOf()).filter { it.isDirectory }.map { it.name }

    fun cwd(): String = System.getProperty("user.dir") as String

    fun mkdir(path: String): Boolean = File(path).mkdir()

    fun mkdirs(path: String): Boolean = File(path).mkdirs()

    /**
     * Deletes directories together with everything inside them.
     */
    fun rm(path: String): Boolean = File(path).deleteRecursively()
}
