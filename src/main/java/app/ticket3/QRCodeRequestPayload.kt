@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package app.ticket3

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.builtins.nullable
import androidx.annotation.Keep
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import ticketing.shop.CommonOption
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.ArrayListSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Request body for a QR code: "Id" (required, index 0) and "CommonOptions" (optional, index 1).
 */
@Serializable
class QRCodeRequestPayload constructor(
    private val id: Long,
    private val commonOptions: MutableList<CommonOption>? = null
) {

    companion object {

        /**
         * Indexed by field number; slot 0 is null because the Long id is written with a primitive
         * call and needs no serializer.
         */
        @JvmStatic
        val childSerializers: Array<KSerializer<*>?>

        fun serializer(): KSerializer<app.ticket3.QRCodeRequestPayload> = Serializer

        @JvmStatic
        fun writeSelf(self: QRCodeRequestPayload, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // The id is always written, since the reader requires it.
            output.encodeLongElement(serialDesc, 0, self.id)
            // Options are left out when null, unless the encoder is asked to encode defaults.
            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.commonOptions != null) {
                output.encodeNullableSerializableElement(serialDesc, 1, childSerializers[1] as KSerializer<Any?>, self.commonOptions)
            }
        }

        /**
         * Built once when the companion object is first loaded, before writeSelf or deserialize
         * read slot 1.
         */
        init {
            childSerializers =
                arrayOf(
                    null /* 0 */,
                    ArrayListSerializer(CommonOption.CommonOptionSerializer) /* 1 */
                )
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is app.ticket3.QRCodeRequestPayload) return false
        if (id != other.id) return false
        if (commonOptions != other.commonOptions) return false
        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (commonOptions?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Payload(id=$id, commonOptions=$commonOptions)"
    }

    @Keep
    object Serializer : GeneratedSerializer<app.ticket3.QRCodeRequestPayload> {
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("net.belteria.ticketing.http.model.shop.QRCodeRequest.Payload", this, 2).apply {
                this.addElement("Id", false)
                this.addElement("CommonOptions", true)
            }

        override fun serialize(encoder: Encoder, value: app.ticket3.QRCodeRequestPayload) {
            val compositeOutput: CompositeEncoder = encoder.beginStructure(descriptor)
            app.ticket3.QRCodeRequestPayload.writeSelf(value, compositeOutput, descriptor)
            compositeOutput.endStructure(descriptor)

        }

        override fun deserialize(decoder: Decoder): app.ticket3.QRCodeRequestPayload {
            val compositeInput = decoder.beginStructure(descriptor)
            var serializers: Array<KSerializer<*>?>? = null
            // Zero is only a placeholder; if "Id" never arrives, the required-field check in the
            // secondary constructor rejects the input, so this value is never used.
            var id = 0L
            var commonOptions: MutableList<CommonOption>? = null
            var i = compositeInput.decodeElementIndex(descriptor)
            var seenFields = 0

            while (i != -1) {

                when (i) {
                  0 -> {
                    // Read directly as a Long via the indexed decode call, matching the primitive
                    // write in writeSelf.
                    id = compositeInput.decodeLongElement(descriptor, 0)
                    seenFields = seenFields or 0x01
                  }
                  1 -> {
                    serializers = app.ticket3.QRCodeRequestPayload.childSerializers
                    // The cast is unchecked; it holds because slot 1 is an ArrayListSerializer of
                    // CommonOption.
                    commonOptions = compositeInput.decodeNullableSerializableElement(descriptor, 1, serializers[1]!!, commonOptions) as MutableList<CommonOption>?
                    seenFields = seenFields or 0x02
                  }
                  else -> {
                    throw UnknownFieldException(i)
                  }
                }

                i = compositeInput.decodeElementIndex(descriptor)
            }

            compositeInput.endStructure(descriptor)

            return app.ticket3.QRCodeRequestPayload(seenFields, id, commonOptions)
        }

        override fun childSerializers(): Array<KSerializer<*>> {
            val serializers = app.ticket3.QRCodeRequestPayload.childSerializers
            // Id uses the non-null LongSerializer, while options are wrapped as nullable.
            return arrayOf(LongSerializer, (serializers[1] as KSerializer<Any>).nullable)
        }
    }

    // Used by the deserializer: bit n of seenFields marks field n as read from the input.
    constructor(
        seenFields: Int,
        id: Long,
        commonOptions: MutableList<CommonOption>?
    ) : this(id, if ((seenFields and 2) == 0) null else commonOptions) {
        // Bit 1 marks "Id"; without it the input is rejected.
        if (1 != (seenFields and 1)) {
            throwMissingFieldException(seenFields, 1, Serializer.descriptor)
        }
    }
}
