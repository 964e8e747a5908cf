/*
 * Loads a file's text by passing its name to a callback that returns FileContent.
 */
package app.files

import app.subscription.StringCallback
import gis.tiles.FileContent

internal class FileContentLoader(private val opener: StringCallback) : FileContentSource {
    override fun loadContent(filename: String): String {
        // Any other callback result fails the cast with ClassCastException.
        return (opener.invoke(filename) as FileContent).readText()
    }
}
