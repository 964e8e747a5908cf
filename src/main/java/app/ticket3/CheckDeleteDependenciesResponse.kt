/*
 * Models the reply to a delete-dependency check as an optional DeleteDependencies value and an
 * optional ResponseError, both defaulting to null. Unlike the other reply types beside it, neither
 * key is required. The bit-mask constructor maps each unset bit to null and never throws, so an
 * empty structure decodes to CheckDeleteDependenciesResponse(null, null). writeSelf omits each
 * null element unless defaults are requested, and deserialize collects keys in any order before
 * calling that constructor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package app.ticket3

import kotlinx.serialization.InternalSerializationApi
import app.backend2.ResponseError
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import ticketing.shop.DeleteDependencies

@Serializable(with = CheckDeleteDependenciesResponse.CheckDeleteDependenciesResponseSerializer::class)
data class CheckDeleteDependenciesResponse(
    val dependencies: DeleteDependencies? = null,
    val error: ResponseError? = null
) {
    // Used by the serializer: seen0 has bit 0 set for decoded "Dependencies" and bit 1 for a decoded "Error".
    constructor(seen0: Int, dependencies: DeleteDependencies?, error: ResponseError?) : this(
        if ((seen0 and 1) == 0) null else dependencies,
        if ((seen0 and 2) == 0) null else error
    )

    override fun toString(): String = "Response(dependencies=$dependencies, error=$error)"

    object CheckDeleteDependenciesResponseSerializer : GeneratedSerializer<CheckDeleteDependenciesResponse> {
        /**
         * Both elements are marked optional, which is why this type has no missing-field check
         * anywhere.
         */
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.belteria.ticketing.http.model.shop.CheckDeleteDependencies.Response", this, 2).apply {
            addElement("Dependencies", isOptional = true)
            addElement("Error", isOptional = true)
        }

        override fun serialize(encoder: Encoder, value: CheckDeleteDependenciesResponse) {
            val beginStructure = encoder.beginStructure(descriptor)
            CheckDeleteDependenciesResponse.writeSelf(value, beginStructure, descriptor)
            beginStructure.endStructure(descriptor)
        }

        override fun deserialize(decoder: Decoder): CheckDeleteDependenciesResponse {
            val beginStructure = decoder.beginStructure(descriptor)
            var inputType0: DeleteDependencies? = null
            var inputType1: ResponseError? = null
            var bitMask0 = 0

            var readAll = true

            loop@ while (readAll) {

                when (val index = beginStructure.decodeElementIndex(descriptor)) {

                    0 -> {

                        // An explicit null is accepted here and leaves the value null while still
                        // setting bit 0.
                        inputType0 = beginStructure.decodeNullableSerializableElement<DeleteDependencies>(descriptor, 0, DeleteDependencies.serializer(), inputType0)
                        bitMask0 = bitMask0 or 1
                    }


                    1 -> {

                        inputType1 = beginStructure.decodeNullableSerializableElement<ResponseError>(descriptor, 1, ResponseError.serializer(), inputType1)
                        bitMask0 = bitMask0 or 2

                    }

                    CompositeDecoder.DECODE_DONE -> readAll = false
                    else -> throw UnknownFieldException(index)
                }
            }
            beginStructure.endStructure(descriptor)
            // For input holding only "Error", the mask is 2, so dependencies falls back to null
            // and error keeps the decoded value.
            return CheckDeleteDependenciesResponse(bitMask0, inputType0, inputType1)
        }

        /**
         * The nullable wrappers match the nullable decode calls for both indices.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            DeleteDependencies.serializer().nullable,
            ResponseError.serializer().nullable
        )
    }

    companion object {
        @JvmStatic
        fun writeSelf(self: CheckDeleteDependenciesResponse, output0: CompositeEncoder, `serialDesc`: SerialDescriptor) {

            // Example: CheckDeleteDependenciesResponse(dependencies = d) writes only
            // "Dependencies" under an encoder that skips defaults, because error is null.
            if (output0.shouldEncodeElementDefault(serialDesc, 0) || self.dependencies != null)
                output0.encodeNullableSerializableElement(serialDesc, 0, DeleteDependencies.serializer(), self.dependencies)

            // The same rule applies to error, so a response with both fields null can encode as an
            // empty structure.
            if (output0.shouldEncodeElementDefault(serialDesc, 1) || self.error != null)
                output0.encodeNullableSerializableElement(serialDesc, 1, ResponseError.serializer(), self.error)
        }
    }
}
