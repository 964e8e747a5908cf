package storage.files

/**
 * Thin wrapper around a file on the host filesystem.
 */
interface FileHandle {
    fun exists(): Boolean

    fun read(): ByteArray
    fun path(): String
    fun readText(): String
    fun remove(): Boolean
    /** Appends [text] to the end of the file. */
    fun writeText(text: String)
    /**
     * Adds a trailing newline after value, unlike writeText, which appends text exactly as given.
     */
    fun appendLine(value: String)
    /**
     * Replaces the whole file content, creating the file if needed.
     */
    fun overwriteText(text: String)
    fun makeDirectory(): Boolean
    fun createNewFile(): Boolean
    /** Runs [block] while holding this handle's monitor. */
    fun withLock(block: (FileHandle) -> Unit)
}

/**
 * Each call builds a new handle, so locks taken on separate handles for one path don't exclude
 * each other.
 */
fun open(path: String): FileHandle = LocalFile(path)
