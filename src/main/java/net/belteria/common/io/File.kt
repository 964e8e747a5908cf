package net.belteria.common.io

/**
 * A file of the library's own storage. [create] opens it for writing (emptying it), [write]
 * appends text, [close] finishes the write.
 */
class File(private val file: java.io.File) {
    private var writer: java.io.Writer? = null

    fun path(): String = file.path

    fun exists(): Boolean = file.exists()

    /** The whole content, or null when there is no such file. */
    fun readText(): String? = if (file.isFile) file.readText() else null

    fun remove(): Boolean {
        // Closes first, so no writer is left open on a deleted file.
        close()
        return file.delete()
    }

    fun create() {
        close()
        file.parentFile?.mkdirs()
        // bufferedWriter truncates the file, so create empties it.
        writer = file.bufferedWriter()
    }

    /**
     * Without create, write opens the file itself and also empties it. Buffered text reaches the
     * file only on close.
     */
    fun write(text: String) {
        (writer ?: file.bufferedWriter().also { writer = it }).write(text)
    }

    fun close() {
        writer?.close()
        writer = null
    }
}
