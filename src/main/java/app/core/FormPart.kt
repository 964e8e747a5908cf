package app.core

import io.ktor.http.Headers

/**
 * A form part with a key, value, and headers.
 *
 * This class represents a single part in a form, where the key is the part name,
 * the value can be any object, and the headers provide additional information.
 *
 * @param T The type of the value.
 * @property key The key or name of the part.
 * @property value The value of the part.
 * @property headers Additional headers for the part.
 */
data class FormPart<T : Any>(
    val key: String,
    val value: T,
    val headers: Headers
)
