/*
 * Serializable user record with a nullable name and nullable property list.
 */
package net.belteria.personalization.data

import kotlinx.serialization.Serializable

@Serializable
data class User(
    val name: String?,
    val userProperty: List<UserProperty>?
)
