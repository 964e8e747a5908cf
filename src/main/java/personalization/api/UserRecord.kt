/*
 * Serializable user record pairing an optional name with an optional list of UserProperty entries.
 */
package personalization.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.belteria.personalization.data.UserProperty

@Serializable
@SerialName("net.belteria.personalization.api.User")
data class UserRecord(
    val name: String?,
    val userProperty: List<UserProperty>?,
) {
    /**
     * Labels the output User, matching the serial name's last segment.
     */
    override fun toString(): String = "User(name=$name, userProperty=$userProperty)"
}
