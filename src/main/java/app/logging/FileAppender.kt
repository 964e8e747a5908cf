/*
 * Writes each log line as text to one file handle, taking the handle's lock for every append, and
 * makes the parent directory at construction when the file is missing. Debug, info, warn and error
 * all append the same way. Equality and hash use the file path, so a set of appenders keeps one
 * entry per path.
 */
package app.logging

import app.transfer.TaggedFunction
import storage.files.FileHandle
import java.io.File
import java.util.concurrent.atomic.AtomicReference

internal class FileAppender(file: FileHandle) : LogAppender {
    private val fileRef = AtomicReference(file)

    /**
     * Only the directory part before the last slash is created; the file itself is created later
     * by whoever opens it.
     */
    init {
        if (!file.exists()) {
            file.path()
                .substringBeforeLast('/')
                .let(::File)
                .mkdirs()
        }
    }

    override fun debug(o: Any?) {
        fileRef.get().withLock {
            it.appendLine(o.toString())
        }
    }

    override fun info(o: Any?) {
        fileRef.get().withLock {
            it.appendLine(o.toString())
        }
    }

    override fun warn(o: Any?) {
        fileRef.get().withLock {
            it.appendLine(o.toString())
        }
    }

    override fun error(o: Any?) {
        fileRef.get().withLock {
            it.appendLine(o.toString())
        }
    }

    override fun trace(o: Any?) {
        fileRef.get().withLock(TaggedFunction(1,o))
    }

    /**
     * Two appenders on the same path are equal, so re-registering a file adds no second writer.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (FileAppender::class.java != other?.javaClass) return false
        other as FileAppender
        return filePath == other.filePath
    }

    override fun hashCode(): Int = filePath.hashCode()

    private val filePath: String = file.path()
}
