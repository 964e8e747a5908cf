/*
 * Decodes two required booleans from the HasEntitlement and IsLastCheckOutByBackend keys; decoding
 * fails if either key is absent.
 */
package app.http.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class EntitlementResponse(
    @SerialName("HasEntitlement")
    val hasEntitlement: Boolean,
    @SerialName("IsLastCheckOutByBackend")
    val isLastCheckOutByBackend: Boolean
)
