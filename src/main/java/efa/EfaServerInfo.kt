/*
 * Serializable server info record whose fields fall back to defaults when missing, with calcTime
 * at -1.0, and whose toString prints every field under the EFAServerInfo name.
 */
package efa

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.efa.http.EFAServerInfo")
data class EfaServerInfo(
    private val controllerVersion: String = "",
    private val serverID: String = "",
    private val virtDir: String = "",
    private val serverTime: String = "",
    private val calcTime: Double = -1.0
) {
    override fun toString(): String =
        "EFAServerInfo(controllerVersion=$controllerVersion, serverID=$serverID, virtDir=$virtDir, " +
            "serverTime=$serverTime, calcTime=$calcTime)"
}
