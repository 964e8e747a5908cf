/*
 * Describes the request body for creating an order: ten nullable fields that all default to null,
 * plus a helper that copies the request with the voucher cleared. A hand-written
 * GeneratedSerializer maps each property to an element of the same name. It also attaches the
 * UpperCaseAPI annotation to its descriptor. Encoding calls the companion extension storeSelf,
 * which skips null fields unless the format asks for defaults. Decoding accepts any subset of
 * elements in any order and leaves missing ones null, so no field is ever reported missing.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package ticketing.shop

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import ticketing.UpperCaseAPI

@Serializable(with = CreateCiBoOrderPayloadSerializer::class)
@UpperCaseAPI
data class CreateCiBoOrderPayload(val isCancel : Boolean? = null,
                                  val payId : String? = null,
                                  val subjectId : String? = null,
                                  val orderId : String? = null,
                                  val client : String? = null,
                                  val payPalRequestId : String? = null,
                                  val numAdults : Int? = null,
                                  val numChildren : Int? = null,
                                  val numBikes : Int? = null,
                                  val voucher : String? = null) {


    /**
     * Gives the same result as copy(voucher = null); because storeSelf skips null elements unless
     * defaults are encoded, the copy normally serializes with no voucher key at all.
     */
    fun copyWithoutVoucher() = CreateCiBoOrderPayload(isCancel,payId,subjectId,orderId,client,payPalRequestId,numAdults,numChildren,numBikes,null)

    /**
     * Receiver for the storeSelf extension below.
     */
    companion object {
    }
}
private object CreateCiBoOrderPayloadSerializer : GeneratedSerializer<CreateCiBoOrderPayload>{
    /**
     * Element names match the property names exactly, unlike the capitalized names used by
     * CiBoOrderWindow and CommonOption, and true flags each one as optional, in line with the null
     * defaults.
     */
    override val descriptor: SerialDescriptor =
        run {
            val mainDescriptor =
                PluginGeneratedSerialDescriptor("net.belteria.ticketing.data.shop.CreateCiBoOrderPayload", this,10)

            mainDescriptor.addElement("isCancel", true)
            mainDescriptor.addElement("payId", true)
            mainDescriptor.addElement("subjectId", true)
            mainDescriptor.addElement("orderId", true)
            mainDescriptor.addElement("client", true)
            mainDescriptor.addElement("payPalRequestId", true)
            mainDescriptor.addElement("numAdults", true)
            mainDescriptor.addElement("numChildren", true)
            mainDescriptor.addElement("numBikes", true)
            mainDescriptor.addElement("voucher", true)
            // Adds UpperCaseAPI to the descriptor's class annotations, so a format that inspects
            // the descriptor can see it.
            mainDescriptor.pushClassAnnotation(UpperCaseAPI())
            mainDescriptor
        }


    override fun serialize(encoder: Encoder, value: CreateCiBoOrderPayload) {
        val compositeOutput = encoder.beginStructure(descriptor)
        CreateCiBoOrderPayload.storeSelf(value, compositeOutput, this.descriptor)

        compositeOutput.endStructure(descriptor)
    }

    /**
     * Reads elements in whatever order the decoder yields them, so input order does not matter.
     */
    override fun deserialize(decoder: Decoder): CreateCiBoOrderPayload {
        val compositeInput = decoder.beginStructure(descriptor)
                // No bit field is kept because every element is optional; each variable starts at
                // the constructor default null.
                var aKey = true
                var isCancel : Boolean? = null
                var payId : String? = null
                var subjectId : String? = null
                var orderId : String? = null
                var client : String? = null
                var payPalRequestId : String? = null
                var numAdults : Int? = null
                var numChildren : Int? = null
                var numBikes : Int? = null
                var voucher : String? = null

        loop@ while (aKey) {
            // Unknown indices throw; a repeated element overwrites the earlier value, which is
            // also passed in as the previous-value argument.
            when (val i = compositeInput.decodeElementIndex(descriptor) ) {
                    CompositeDecoder.DECODE_DONE -> {
                        aKey = false
                    }
                    0 -> {

                        // An explicit null in the input and an absent element both end as null, so
                        // the two cases cannot be told apart after decoding.
                        isCancel = compositeInput.decodeNullableSerializableElement(descriptor, 0, BooleanSerializer, isCancel)
                    }
                    1 -> {
                        payId = compositeInput.decodeNullableSerializableElement(descriptor, 1, StringSerializer, payId)
                    }
                    2 -> {
                        subjectId = compositeInput.decodeNullableSerializableElement(descriptor, 2, StringSerializer, subjectId)
                    }
                    3 -> {
                        orderId = compositeInput.decodeNullableSerializableElement(descriptor, 3, StringSerializer, orderId)
                    }
                    4 -> {
                        client = compositeInput.decodeNullableSerializableElement(descriptor, 4, StringSerializer, client)
                    }
                    5 -> {
                        payPalRequestId = compositeInput.decodeNullableSerializableElement(descriptor, 5, StringSerializer, payPalRequestId)
                    }
                    6 -> {
                        // Counts are taken as whatever Int the format yields; no range is enforced
                        // here.
                        numAdults = compositeInput.decodeNullableSerializableElement(descriptor, 6, IntSerializer, numAdults)
                    }
                    7 -> {
                        numChildren = compositeInput.decodeNullableSerializableElement(descriptor, 7, IntSerializer, numChildren)
                    }
                    8 -> {
                        numBikes = compositeInput.decodeNullableSerializableElement(descriptor, 8, IntSerializer, numBikes)
                    }
                    9 -> {
                        voucher = compositeInput.decodeNullableSerializableElement(descriptor, 9, StringSerializer, voucher)
                    }
                    else -> throw UnknownFieldException(i)
                }
            }

        // endStructure runs before the constructor, so the decoder has finished the whole
        // structure by the time the payload is built.
        compositeInput.endStructure(descriptor)
        // Example: input with only numAdults = 2 returns a payload whose other nine fields are
        // null.
        return  CreateCiBoOrderPayload(isCancel, payId, subjectId, orderId, client, payPalRequestId, numAdults, numChildren, numBikes, voucher)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Order must follow element indices 0 to 9; each serializer is nullable so explicit nulls
        // are accepted.
        return arrayOf( BooleanSerializer.nullable, StringSerializer.nullable, StringSerializer.nullable, StringSerializer.nullable, StringSerializer.nullable, StringSerializer.nullable, IntSerializer.nullable, IntSerializer.nullable, IntSerializer.nullable, StringSerializer.nullable )
    }
}

/**
 * Writes each element in index order. An element is written only when shouldEncodeElementDefault
 * says defaults should be written for that index, or when its value differs from its null default.
 */
fun CreateCiBoOrderPayload.Companion.storeSelf(self: CreateCiBoOrderPayload, output: CompositeEncoder, serialDesc: SerialDescriptor){

    // Example: with payId = "A", everything else null and a format that does not encode defaults,
    // only payId is written; with defaults encoded, all ten appear, nine of them as null.
    if (output.shouldEncodeElementDefault(serialDesc, 0) || (self.isCancel != null)) {
        val isCancel = self.isCancel
        output.encodeNullableSerializableElement(serialDesc, 0, BooleanSerializer, isCancel)
    }

    if (output.shouldEncodeElementDefault(serialDesc, 1) || (self.payId != null)) {
        val payId = self.payId
        output.encodeNullableSerializableElement(serialDesc, 1, StringSerializer, payId)
    }

    if (output.shouldEncodeElementDefault(serialDesc, 2) || (self.subjectId != null)) {
        val subjectId = self.subjectId
        output.encodeNullableSerializableElement(serialDesc, 2, StringSerializer, subjectId)
    }

    if (output.shouldEncodeElementDefault(serialDesc, 3) || (self.orderId != null)) {
        val orderId = self.orderId
        output.encodeNullableSerializableElement(serialDesc, 3, StringSerializer, orderId)
    }

    if (output.shouldEncodeElementDefault(serialDesc, 4) || (self.client != null)) {
        val client = self.client
        output.encodeNullableSerializableElement(serialDesc, 4, StringSerializer, client)
    }

    if (output.shouldEncodeElementDefault(serialDesc, 5) || (self.payPalRequestId != null)) {
        val payPalRequestId = self.payPalRequestId
        output.encodeNullableSerializableElement(serialDesc, 5, StringSerializer, payPalRequestId)
    }

    if (output.shouldEncodeElementDefault(serialDesc, 6) || (self.numAdults != null)) {
        val numAdults = self.numAdults
        output.encodeNullableSerializableElement(serialDesc, 6, IntSerializer, numAdults)
    }

    if (output.shouldEncodeElementDefault(serialDesc, 7) || (self.numChildren != null)) {
        val numChildren = self.numChildren
        output.encodeNullableSerializableElement(serialDesc, 7, IntSerializer, numChildren)
    }

    if (output.shouldEncodeElementDefault(serialDesc, 8) || (self.numBikes != null)) {
        val numBikes = self.numBikes
        output.encodeNullableSerializableElement(serialDesc, 8, IntSerializer, numBikes)
    }

    if (output.shouldEncodeElementDefault(serialDesc, 9) || (self.voucher != null)) {
        val voucher = self.voucher
        output.encodeNullableSerializableElement(serialDesc, 9, StringSerializer, voucher)
    }
}
