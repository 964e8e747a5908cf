package app.util

/**
 * Makes a new object on each call (CacheFiles hands out a fresh map).
 */
interface ObjectFactory {
    /**
     * The result is typed Any, so a caller casts it to use it.
     */
    fun create(): Any
}
