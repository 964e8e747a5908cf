/*
 * Serializable area identified by a required id, with an optional name.
 */
package app.rental.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.telvonia.data.OperatingArea")
data class OperatingArea(
    val id: String,
    val name: String?,

    )
