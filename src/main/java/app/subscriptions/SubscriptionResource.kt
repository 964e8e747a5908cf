/*
 * Describes the subscriptions endpoint and its nested terminate route as resource classes, each
 * paired with a serializer object built on a plugin-style descriptor. The outer resource has no
 * elements and encodes as an empty structure. TerminateSubscription holds that resource as parent
 * plus a Long id. Decoding it walks element indices in a loop, records which elements arrived in a
 * bit mask and requires the id, while encoding hands element writing to the companion's self
 * function. Each companion's serializer() returns the matching serializer object.
 */
package app.subscriptions

import Db.Keep
import Fe.throwMissingFieldException
import ib.Resource
import sc.KSerializer
import sc.Serializable
import sc.UnknownFieldException
import uc.SerialDescriptor
import vc.CompositeEncoder
import vc.Decoder
import vc.Encoder
import wc.EMPTY_SERIALIZER_ARRAY
import wc.GeneratedSerializer
import wc.LongSerializer
import wc.PluginGeneratedSerialDescriptor

@Resource("/index.php/mobileService/subscriptions")
@Serializable
class SubscriptionResource {

    @Keep
    object SubscriptionResourceSerializer : GeneratedSerializer<SubscriptionResource> {
        /**
         * Zero elements means deserialize accepts only a structure that ends immediately.
         */
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor(
                "de.rendavia.mobileservice.subsciptions.resource.SubscriptionResource",
                this,
                0
            ).apply {
                pushClassAnnotation(Resource("/index.php/mobileService/subscriptions"))
            }

        override fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf()
        }

        override fun deserialize(decoder: Decoder): SubscriptionResource {
            val decodeStructure = decoder.beginStructure(descriptor)
            // the resource has no elements, so any index other than "done" is unknown
            val index = decodeStructure.decodeElementIndex(descriptor)
            if (index != -1) {
                throw UnknownFieldException(index)
            }
            decodeStructure.endStructure(descriptor)
            return SubscriptionResource()
        }

        override fun serialize(encoder: Encoder, value: SubscriptionResource) {
            encoder.beginStructure(descriptor).endStructure(descriptor)
        }

        override fun typeParametersSerializers(): Array<KSerializer<*>> {
            return EMPTY_SERIALIZER_ARRAY
        }
    }

    companion object {
        fun serializer(): KSerializer<SubscriptionResource> = SubscriptionResourceSerializer
    }

    /**
     * Terminate subscription endpoint.
     */
    @Resource("/{id}/terminate")
    @Serializable
    class TerminateSubscription(
        val parent: SubscriptionResource = SubscriptionResource(),
        val id: Long
    ) {

        @Keep
        object TerminateSubscriptionSerializer : GeneratedSerializer<TerminateSubscription> {
            /**
             * Two elements are declared: parent at index 0 is optional because it has a
             * constructor default, and id at index 1 is required. deserialize and self rely on
             * these same indices.
             */
            override val descriptor: SerialDescriptor =
                PluginGeneratedSerialDescriptor(
                    "de.rendavia.mobileservice.subsciptions.resource.SubscriptionResource.TerminateSubscription",
                    this,
                    2
                ).apply {
                    addElement("parent", true)
                    addElement("id", false)
                    pushClassAnnotation(Resource("/{id}/terminate"))
                }

            override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
                SubscriptionResourceSerializer,
                LongSerializer
            )

            override fun deserialize(decoder: Decoder): TerminateSubscription {
                // Bit 1 marks that parent was read and bit 2 marks that id was read.
                var bitMask: Int
                val descriptor = descriptor
                val decodeStructure = decoder.beginStructure(descriptor)
                var localParent: SubscriptionResource? = null
                var localId = 0L
                var isFinished = true
                bitMask = 0
                // The loop runs until decodeElementIndex returns -1. localParent is passed back
                // in, so a repeated parent element is decoded against the previous value.
                while (isFinished) {
                    val index = decodeStructure.decodeElementIndex(descriptor)
                    if (index != -1) {
                        if (index == 0) {
                            localParent = decodeStructure.decodeSerializableElement(
                                descriptor,
                                0,
                                SubscriptionResourceSerializer,
                                localParent
                            )
                            bitMask = bitMask or 1
                        } else if (index == 1) {
                            localId = decodeStructure.decodeLongElement(descriptor, 1)
                            bitMask = bitMask or 2
                        } else {
                            throw UnknownFieldException(index)
                        }
                    } else {
                        isFinished = false
                    }
                }
                decodeStructure.endStructure(descriptor)
                // Only bit 2 is checked because parent is optional. A body with just id gives mask
                // 2 and passes. A body with just parent gives mask 1, and 1 and 2 is 0, so the
                // missing-field exception is thrown.
                if (bitMask and 2 != 2) {
                    throwMissingFieldException(bitMask, 2, descriptor)
                }
                // An absent parent falls back to a new SubscriptionResource, matching the
                // constructor default.
                return TerminateSubscription(localParent ?: SubscriptionResource(), localId)
            }

            override fun serialize(encoder: Encoder, value: TerminateSubscription) {
                val descriptor = descriptor
                val compositeEncoder = encoder.beginStructure(descriptor)
                self(value, compositeEncoder, descriptor)
                compositeEncoder.endStructure(descriptor)
            }

            override fun typeParametersSerializers(): Array<KSerializer<*>> {
                return EMPTY_SERIALIZER_ARRAY
            }
        }

        companion object {
            fun serializer(): KSerializer<TerminateSubscription> = TerminateSubscriptionSerializer

            @JvmStatic
            fun self(
                self: TerminateSubscription,
                output: CompositeEncoder,
                serialDesc: SerialDescriptor
            ) {
                // The parent element is written only when j0 returns true for this descriptor or
                // the parent is unequal to a new SubscriptionResource(). Otherwise it is left out,
                // and deserialize rebuilds it from the default.
                if (output.j0(serialDesc) || self.parent != SubscriptionResource()) {
                    output.encodeSerializableElement(
                        serialDesc, 0, SubscriptionResourceSerializer, self.parent
                    )
                }
                // The id is written unconditionally because deserialize rejects input that lacks
                // it.
                output.encodeLongElement(serialDesc, 1, self.id)
            }
        }
    }
}
