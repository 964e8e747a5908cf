/*
 * Holds the fields of an identity verification session as a serializable response, with the
 * last-modified time read and written as an ISO 8601 date-time into a Length value.
 */
package personalization.api

import app.device.Iso8601DateTimeSerializer
import app.device.Length
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.personalization.api.GetIdVerificationSessionInfo.Response")
public data class IdVerificationSessionResponse(
    val id: Long,
    val sessionStatus: String,
    val documentType: String,
    val submittedDocumentType: String?,
    @Serializable(with = Iso8601DateTimeSerializer::class)
    val lastModified: Length,
) {

    /**
     * The text starts with Response, not the class name, and lists all five fields in declaration
     * order.
     */
    override fun toString(): String =
        "Response(id=$id, sessionStatus=$sessionStatus, documentType=$documentType, " +
            "submittedDocumentType=$submittedDocumentType, lastModified=$lastModified)"
}
