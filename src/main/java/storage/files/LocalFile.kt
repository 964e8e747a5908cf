/*
 * Implements FileHandle over a java.io.File, delegating each operation to Kotlin's File extension
 * functions.
 */
package storage.files

import java.io.File

@Suppress("TooManyFunctions")
internal class LocalFile(path: String) : FileHandle {
    private val file = File(path)
    override fun createNewFile(): Boolean  = file.createNewFile()

    /**
     * Locks on this LocalFile instance, so only callers sharing one handle object are serialized;
     * separate handles for the same path don't block each other.
     */
    override fun withLock(block: (FileHandle) -> Unit) {
        synchronized(this) {
            block(this)
        }
    }

    override fun makeDirectory() = file.mkdir()

    /**
     * Appends, as the interface documents; overwriteText is the replacing variant.
     */
    override fun writeText(text: String) = file.appendText(text)

    override fun readText(): String = file.readText()

    override fun appendLine(value: String): Unit = file.appendText("$value\n")

    override fun exists(): Boolean = file.exists()

    override fun overwriteText(text: String): Unit = file.writeText(text)

    override fun path(): String = file.absolutePath

    override fun read(): ByteArray = file.readBytes()

    override fun remove(): Boolean = file.deleteRecursively()
}
