package telvonia.http

import telvonia.RentalError
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The error defaults to null, so input may omit it; legalAgreementsIds is non-null and must always
 * be present when decoding.
 */
@Serializable
@SerialName("net.belteria.telvonia.http.UpdateLegalAgreements.Response")
data class UpdateLegalAgreementsResponse(
    val legalAgreementsIds: List<String>,
    override val error: RentalError? = null
) : BaseResponse {

    // Printed under the short name used in the serial name.
    override fun toString(): String = "Response(legalAgreementsIds=$legalAgreementsIds, error=$error)"
}
