package de.rendavia.mobileservice.component

/**
 * Provides a language.
 */
public fun interface LanguageProvider {

    /**
     * Supplies the current language string on each call rather than once.
     */
    public fun get(): String
}
