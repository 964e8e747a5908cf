package net.belteria.common.io

import net.belteria.common.util.Context

/**
 * Files of the library in the app's private storage.
 */
class ResourcesManager(private val context: Context) {

    /** A file at [relativePath] below the app's documents (files) folder; the file itself is not created. */
    fun createFileInDocumentsFolder(relativePath: String): File =
        File(java.io.File(context.ctx.filesDir, relativePath))
}
