/*
 * Declares a class with no properties, annotated with the path in its companion, and an object
 * that serializes it by hand.
 */
package app.presets

import Db.e_2
import ib.a_2
import sc.c_2
import sc.r_2
import uc.f_2
import vc.d_2
import wc.A0_2
import wc.L_2
import wc.z0_2

@a_2(path = CyviLinResource.PATH)
class CyviLinResource {
    @e_2
    object CyviLinResourceSerializer : L_2<CyviLinResource> {
        /**
         * Built with the qualified class name, this object and 0, and carries the same path
         * annotation as the class.
         */
        private val descriptor: f_2 = z0_2(
            "de.rendavia.mobileservice.cyviLin.resource.CyviLinResource",
            this, 0
        ).apply { q(a_2(path = PATH)) }

        override fun a(): f_2 = descriptor

        override fun b(): Array<c_2<*>> = A0_2.a
        override fun c(encoder: d_2, value: CyviLinResource) =
            encoder.c(descriptor).b(descriptor)

        /**
         * Loops on the index from Y until it is -1, and any other index throws r_2, since the
         * class has no properties to read. It then returns a new empty instance.
         */
        override fun d(decoder: vc.c_2): CyviLinResource {
            val composited = decoder.c_5(descriptor)
            while (true) {
                val index = composited.Y(descriptor)
                when (index) {
                    -1 -> break
                    else -> throw r_2(index)
                }
            }

            composited.b(descriptor)
            return CyviLinResource()
        }

        override fun e(): Array<c_2<*>> = emptyArray()
    }

    companion object {
        /**
         * Shared by the class annotation and the descriptor, so both carry the same path.
         */
        const val PATH = "/index.php/mobileService/cyviLin"
    }
}
