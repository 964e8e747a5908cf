/*
 * Models a validation failure for the input named by key: free text, a missing value or a bad
 * format.
 */
package de.rendavia.mobility.core.ui

sealed class InputError {
    abstract val key: String

    data class Text(override val key: String, val text: DisplayableText) : InputError()
    data class Required(override val key: String) : InputError()
    data class InvalidFormat(override val key: String) : InputError()
}
