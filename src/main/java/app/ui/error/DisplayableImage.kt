package app.ui.error

/**
 * Image to be displayed in UI.
 */
interface DisplayableImage {

    /**
     * Returns the source of this image as an image loader takes it: a [java.io.File] or a URL.
     */
    fun getData(): Any
}
