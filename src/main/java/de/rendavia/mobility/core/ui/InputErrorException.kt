/*
 * Unchecked exception that carries the input errors, with an optional message and cause.
 */
package de.rendavia.mobility.core.ui

class InputErrorException(
    val inputErrors: Collection<InputError>,
    message: String? = null,
    cause: Throwable? = null,
) : RuntimeException(message, cause)
