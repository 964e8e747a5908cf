package storage.maintenance

import java.io.File

/**
 * Deletes files the app no longer keeps.
 */
object FileCleaner {
    /** Deletes [file]; true when it is gone afterwards. */
    fun delete(file: File): Boolean = file.delete() || !file.exists()
}
