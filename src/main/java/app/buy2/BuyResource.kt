/*
 * Defines the buy endpoint as a resource class with no properties. Its hand-written serializer has
 * a descriptor that carries the endpoint path as a class annotation. The serializer encodes and
 * decodes the class as an empty structure.
 */
package app.buy2

import Db.Keep
import ib.Resource
import sc.KSerializer
import sc.UnknownFieldException
import uc.SerialDescriptor
import vc.Decoder
import vc.Encoder
import wc.EMPTY_SERIALIZER_ARRAY
import wc.GeneratedSerializer
import wc.PluginGeneratedSerialDescriptor

/**
 * Buy endpoint.
 */
@Resource("/index.php/mobileService/buy")
class BuyResource {

    @Keep
    object BuyResourceSerializer : GeneratedSerializer<BuyResource> {
        /**
         * Zero elements are declared, so decodeElementIndex can only report the end of the
         * structure. The Resource annotation is pushed onto the descriptor so the endpoint path
         * travels with it.
         */
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("de.rendavia.mobileservice.buy.resource.BuyResource", this, 0).apply {
                pushClassAnnotation(Resource("/index.php/mobileService/buy"))
            }

        override fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf()
        }

        override fun deserialize(decoder: Decoder): BuyResource {
            val decodeStructure = decoder.beginStructure(descriptor)
            // the resource has no elements, so any index other than "done" is unknown
            val index = decodeStructure.decodeElementIndex(descriptor)
            if (index != -1) {
                throw UnknownFieldException(index)
            }
            decodeStructure.endStructure(descriptor)
            return BuyResource()
        }

        override fun serialize(encoder: Encoder, value: BuyResource) {
            // Nothing is written between begin and end because the class holds no state.
            encoder.beginStructure(descriptor).endStructure(descriptor)
        }

        override fun typeParametersSerializers(): Array<KSerializer<*>> {
            return EMPTY_SERIALIZER_ARRAY
        }
    }
}
