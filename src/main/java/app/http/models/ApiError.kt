/*
 * Carries a server error's subject, message and ID; absent JSON keys decode as empty strings and
 * -1.
 */
package app.http.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ApiError(
    @SerialName("Subject")
    val subject: String = "",
    @SerialName("Message")
    val message: String = "",
    @SerialName("MessageId")
    val messageID: Int = -1
)
