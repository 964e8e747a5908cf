package app.errors3

/**
 * A catalog of message texts: language code ("de", "en") to a map from message key to text.
 */
interface MessageSource {
    val messages: Map<String, Map<String, String>>

    companion object {
        /** The catalog that ErrorMessages reads; null until a controller starts with its configuration. */
        @Volatile
        var current: MessageSource? = null

        /** Makes [source] the catalog that error and notification texts are looked up in. */
        @JvmStatic
        fun check(source: MessageSource) {
            // The volatile write makes the catalog visible to readers on other threads. A later
            // call replaces it.
            current = source
        }
    }
}
