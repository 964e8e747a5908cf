/*
 * Carries an app id and package name decoded from JSON; both required.
 */
package buy.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class PaymentAppDto(
    @SerialName("id")
    val id: String,
    @SerialName("package_name")
    val packageName: String
)
