package telvonia.http

import telvonia.RentalError
import app.rental.data.LegalAgreement
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Result object containing the legal agreements and a possible error.
 */
@Serializable
@SerialName("net.belteria.telvonia.http.GetLegalAgreements.Response")
data class LegalAgreementsResponse(
    /**
     * @see LegalAgreement
     */
    val legalAgreements: List<LegalAgreement>,
    /**
     * Any error that occurred during request processing.
     */
    override val error: RentalError? = null,
) : BaseResponse {
    /**
     * Output is labelled "Response" after the serial name's last segment, not the class name. The
     * error is shown even when null.
     */
    override fun toString(): String {
        return "Response(legalAgreements=$legalAgreements, error=$error)"
    }
}
