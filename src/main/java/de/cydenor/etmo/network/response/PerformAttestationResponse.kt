/*
 * Gson model of an attestation response; sceId is nullable, so callers must handle its absence.
 */
package de.cydenor.etmo.network.response

import com.google.gson.annotations.SerializedName

internal data class PerformAttestationResponse(
    @SerializedName("httpStatusCode")
    val httpStatusCode: Int,
    @SerializedName("sceId")
    val sceId: String?
)
