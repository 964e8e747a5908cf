/*
 * Serializable id and package name; the package name is serialized under package_name.
 */
package de.rendavia.mobileservice.buy.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PaymentAppDto(
    val id: String,
    @SerialName("package_name")
    val packageName: String
)
