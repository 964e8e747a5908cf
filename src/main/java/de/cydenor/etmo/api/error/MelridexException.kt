package de.cydenor.etmo.api.error

/**
 * Base of the exceptions the Melridex module throws.
 */
abstract class MelridexException : Exception()
