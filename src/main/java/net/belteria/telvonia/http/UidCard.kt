/*
 * Serializable card record holding a nullable id, user id and user name.
 */
package net.belteria.telvonia.http

import kotlinx.serialization.Serializable

@Serializable
data class UidCard(
    val id: String?,
    val userId: String?,
    val userName: String?
)
