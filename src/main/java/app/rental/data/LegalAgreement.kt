/*
 * Serializable agreement reference; version, type and url have no defaults, so decoding requires
 * all three.
 */
package app.rental.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.telvonia.data.LegalAgreement")
data class LegalAgreement(
    val version: Long,
    val agreementType: String,
    val url: String,
)
