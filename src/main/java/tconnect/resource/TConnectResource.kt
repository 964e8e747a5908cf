/*
 * Declares typed routes for Ktor Resources under /index.php/mobileService/connect. Authorize, List
 * and Revoke each add their own segment, and each defaults its parent to a new root. For example,
 * Revoke() resolves to /index.php/mobileService/connect/revoke. SerialName fixes the serialized
 * names whatever the Kotlin package is.
 */
package tconnect.resource

import io.ktor.resources.Resource
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.rendavia.mobileservice.tconnect.resource.TConnectResource")
@Resource("/index.php/mobileService/connect")
public class TConnectResource {
    @Serializable
    @SerialName("de.rendavia.mobileservice.tconnect.resource.TConnectResource.Authorize")
    @Resource("/authorize")
    public class Authorize(
        public val parent: TConnectResource = TConnectResource()
    )
    @Serializable
    @SerialName("de.rendavia.mobileservice.tconnect.resource.TConnectResource.List")
    @Resource("/list")
    public class List(
        public val parent: TConnectResource = TConnectResource()
    )
    @Serializable
    @SerialName("de.rendavia.mobileservice.tconnect.resource.TConnectResource.Revoke")
    @Resource("/revoke")
    public class Revoke(
        public val parent: TConnectResource = TConnectResource()
    )
}
