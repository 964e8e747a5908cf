/*
 * Request body that pairs a payload string with its signature, serialized by Gson.
 */
package de.cydenor.etmo.network.request

import com.google.gson.annotations.SerializedName

internal data class SceRequestBody(
    @SerializedName("payload")
    val payload: String,
    @SerializedName("signature")
    val signature: String
)
