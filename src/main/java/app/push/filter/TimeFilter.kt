/*
 * Data holder for kotlinx.serialization in which each property maps to the capitalized name in its
 * SerialName, and threshold and validUntil become null when absent.
 */
package app.push.filter

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.push.data.TimeFilter")
data class TimeFilter(
    @SerialName("From")
    val from: Int,
    @SerialName("To")
    val to: Int,
    @SerialName("DaysOfWeek")
    val daysOfWeek: Int,
    @SerialName("Threshold")
    val threshold: Int? = null,
    @SerialName("ValidUntil")
    val validUntil: Long? = null
)
