/*
 * Binds the logout endpoint path to a ktor typed resource class that has no parameters, together
 * with a serializer object for it. The descriptor is built with zero elements and receives the
 * same Resource annotation as the class. Decoding returns a fresh instance, and encoding never
 * reads the value.
 */
package app.resource

import Db.e_2
import io.ktor.resources.Resource
import sc.c_2 as KSerializer
import sc.r_2 as UnknownFieldException
import uc.f_2 as SerialDescriptor
import vc.c_2 as Decoder
import vc.d_2 as Encoder
import wc.A0_2
import wc.L_2 as GeneratedSerializer
import wc.z0_2 as PluginGeneratedSerialDescriptor

@Resource("/index.php/mobileService/logout")
class LogoutRoute() {
    // Used by the serializer once the (empty) structure has been read.
    constructor(seenFields: Int) : this()

    @e_2
    object LogoutSerializer : GeneratedSerializer<LogoutRoute> {
        private val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor(
                "de.rendavia.mobileservice.login.resource.LoginResource.LOGOUT",
                this,
                0
            ).also {
                it.q(Resource("/index.php/mobileService/logout"))
            }

        override fun a(): SerialDescriptor = descriptor

        override fun b(): Array<KSerializer<*>> = A0_2.a

        override fun e(): Array<KSerializer<*>> = arrayOf()

        override fun d(decoder: Decoder): LogoutRoute {
            val composite = decoder.c_5(descriptor)
            val index = composite.Y(descriptor)
            // Any index other than -1 is rejected, since the descriptor declares no elements that
            // a field could match.
            if (index != -1) {
                throw UnknownFieldException(index)
            }
            composite.b(descriptor)
            return LogoutRoute(0)
        }

        override fun c(encoder: Encoder, value: LogoutRoute) {
            encoder.c(descriptor).b(descriptor)
        }
    }
}
