/*
 * Serializable error payload with a message and optional version details, both falling back to
 * defaults when missing.
 */
package efa

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.efa.http.EFAError")
data class EfaError(
    private val message: String = "",
    private val versions: EFAVersions? = null
) {
    override fun toString(): String = "EFAError(message=$message, versions=$versions)"
}
