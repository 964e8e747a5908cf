/*
 * Holds a response's return code, read from "ReturnCode" and 0 when that key is absent.
 */
package app.http.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TrackingBundleResponse(
    @SerialName("ReturnCode") val returnCode: Int = 0
) {
    override fun toString(): String = "Response(returnCode=$returnCode)"
}
