package de.cydenor.etmo.api.error

/**
 * Describes an error of the ETMO module.
 */
data class MelridexError(
    val name: ErrorName,
    val errorCode: Int,
    val message: String? = null
)
