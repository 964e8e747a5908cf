/*
 * Error payload; a missing message decodes as empty, missing versions as null.
 */
package net.belteria.efa.http

import kotlinx.serialization.Serializable

@Serializable
data class EFAError(
   val message: String = "",
   val versions: EFAVersions? = null,
)
