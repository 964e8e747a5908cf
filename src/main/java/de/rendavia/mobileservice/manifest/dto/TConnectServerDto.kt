/*
 * Describes one server entry decoded from JSON by kotlinx.serialization, with SerialName mapping
 * snake_case keys onto properties holding URIs, parameter names and display data.
 */
package de.rendavia.mobileservice.manifest.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Keys for properties without defaults must be present or decoding fails, so registration_done_uri
 * may be null but not absent, while the last four keys may be omitted and become null.
 */
@Serializable
data class TConnectServerDto(
    val id: String,
    @SerialName("auth_uri") val authUri: String,
    @SerialName("done_uri") val doneUri: String,
    @SerialName("registration_done_uri") val registrationDoneUri: String?,
    @SerialName("request_code_parameter") val requestCodeParameter: String,
    @SerialName("request_error_parameter") val requestErrorParameter: String,
    @SerialName("request_error_description_parameter") val requestErrorParameterDescription: String,
    val label: String,
    @SerialName("logo_resource_identifier") val logoResourceIdentifier: String? = null,
    @SerialName("personal_data_uri") val personalDataUri: String? = null,
    @SerialName("personal_data_done_uri") val personalDataDoneUri: String? = null,
    @SerialName("personal_data_cancel_uri") val personalDataCancelUri: String? = null
)
