/*
 * Gson model of a challenge response, carrying the nonce as text.
 */
package de.cydenor.etmo.network.response

import com.google.gson.annotations.SerializedName

internal data class GetChallengeResponse(
    @SerializedName("nonce")
    val nonce: String
)
