/*
 * Decodes a check-in result through kotlinx.serialization. QrCode, TripId, ValidFrom, ValidTo,
 * TariffScopeArea and TariffScope must be present. The other fields fall back to their declared
 * defaults when missing. ValidFrom and ValidTo are read by Iso8601DateTimeSerializer into Length
 * values.
 */
package app.http.models

import app.device.Iso8601DateTimeSerializer
import app.device.Length
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Serial name and display name follow the nested server model CheckIn.Response.
@Serializable
@SerialName("net.belteria.cibo.http.models.CheckIn.Response")
data class CheckInResponse constructor(
    @SerialName("QrCode")
    val qrCode: String,
    @SerialName("PkPass")
    val pkPass: String? = null,
    @SerialName("TripId")
    val tripId: String,
    @SerialName("ValidFrom")
    @Serializable(with = Iso8601DateTimeSerializer::class)
    val validFrom: Length,
    @SerialName("ValidTo")
    @Serializable(with = Iso8601DateTimeSerializer::class)
    val validTo: Length,
    @SerialName("Holder")
    val holder: String? = null,
    @SerialName("Dob")
    val dob: String? = null,
    @SerialName("Gender")
    val gender: String? = null,
    @SerialName("TariffScopeArea")
    val tariffScopeArea: String,
    @SerialName("TariffScope")
    val tariffScope: List<String>,
    @SerialName("LogMessage")
    val logMessage: Map<String, String>? = null,
    @SerialName("RequestId")
    val requestId: String = "",
    @SerialName("Timings")
    val timings: Map<String, String>? = null,
) {
    /**
     * Leaves out requestId and timings, so this text never shows them even when the server sent
     * them.
     */
    override fun toString(): String =
        "Response(qrCode=$qrCode, pkPass=$pkPass, tripId=$tripId, validFrom=$validFrom, validTo=$validTo, " +
            "holder=$holder, dob=$dob, gender=$gender, tariffScopeArea=$tariffScopeArea, " +
            "tariffScope=$tariffScope, logMessage=$logMessage)"
}
