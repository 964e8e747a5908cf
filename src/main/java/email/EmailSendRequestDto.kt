/*
 * Holds one username string, marked so kotlinx.serialization can encode and decode it.
 */
package email

import kotlinx.serialization.Serializable

@Serializable
data class EmailSendRequestDto(
    val username: String,
)
