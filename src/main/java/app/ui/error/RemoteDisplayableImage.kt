/*
 * Image given by a URL string; getData returns the string unchanged.
 */
package app.ui.error

data class RemoteDisplayableImage(private val url: String) : DisplayableImage {
    override fun getData(): Any {
        return url
    }
}
