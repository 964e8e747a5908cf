/*
 * Serializable card record linking an optional id to a user id and name.
 */
package telvonia.http

import kotlinx.serialization.Serializable

@Serializable
data class UidCard(
    val id: String?,
    val userId: String?,
    val userName: String?,
)
