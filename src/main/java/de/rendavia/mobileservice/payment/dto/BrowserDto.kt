/*
 * Carries the browser redirect, done and cancel URLs with optional parameters, using the property
 * names directly as JSON keys.
 */
package de.rendavia.mobileservice.payment.dto

import kotlinx.serialization.Serializable

@Serializable
data class BrowserDto(
    val redirect_url: String,
    val done_url: String,
    val cancel_url: String,
    val parameters: ParametersDto?,
    val type: String,
)
