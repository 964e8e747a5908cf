/*
 * Image held as a local file; getData returns the File object itself.
 */
package app.ui.error

import java.io.File

data class LocalFileImage(private val file: File) : DisplayableImage {
    override fun getData(): Any {
        return file
    }
}
