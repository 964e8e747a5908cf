package app.files

/**
 * Delivers the text content of a named data file.
 */
interface FileContentSource {
    fun loadContent(filename: String): String
}
