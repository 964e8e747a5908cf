package net.belteria.personalization.data

import kotlinx.serialization.Serializable

/**
 * One key/value property of a user (e.g. the security question); id is what
 * changeSecurityQuestion takes as userPropertyId.
 */
@Serializable
data class UserProperty(
    val id: Long? = null,
    val key: String? = null,
    val value: String? = null,
    val userId: Long? = null
)
