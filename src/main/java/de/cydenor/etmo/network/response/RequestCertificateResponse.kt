/*
 * Gson model of a certificate response; both the certificate and notAfter may be null.
 */
package de.cydenor.etmo.network.response

import com.google.gson.annotations.SerializedName

data class RequestCertificateResponse(
    @SerializedName("cert")
    val cert: String?,
    @SerializedName("notAfter")
    val notAfter: Long?
)
