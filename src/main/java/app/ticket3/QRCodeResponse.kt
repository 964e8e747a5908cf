@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package app.ticket3

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.builtins.nullable
import androidx.annotation.Keep
import app.backend2.ResponseError
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * Reply carrying a QR code string; qrCode defaults to "" rather than null.
 */
@Serializable
class QRCodeResponse constructor(
    val qrCode: String? = "",
    private val error: ResponseError? = null
) {

    // Used by the deserializer: bit n of seenFields marks field n as read from the input.
    constructor(seenFields: Int, qrCode: String?, error: ResponseError?) : this(
        if ((seenFields and 1) == 0) "" else qrCode,
        error
    ) {
        // "Error" is required even though its value may be null; bit 2 must be set or the input is
        // rejected.
        if (2 != (seenFields and 2)) {
            throwMissingFieldException(seenFields, 2, Serializer.descriptor)
        }
    }

    companion object {
        fun serializer(): KSerializer<QRCodeResponse> = Serializer

        @JvmStatic
        fun writeSelf(self: QRCodeResponse, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // Skipped only when it equals the default "", so an explicit null qrCode is still
            // written.
            if (output.shouldEncodeElementDefault(serialDesc, 0) || self.qrCode != "") {
                output.encodeNullableSerializableElement(serialDesc, 0, StringSerializer, self.qrCode)
            }
            output.encodeNullableSerializableElement(serialDesc, 1, ResponseError.Serializer, self.error)
        }
    }

    @Keep
    object Serializer: GeneratedSerializer<app.ticket3.QRCodeResponse> {
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("net.belteria.ticketing.http.model.shop.QRCodeRequest.Response", this, 2)
                .apply {
                    this.addElement("QrCode", true)
                    this.addElement("Error", false)
                }

        override fun serialize(encoder: Encoder, value: app.ticket3.QRCodeResponse) {
            val compositeOutput: CompositeEncoder = encoder.beginStructure(descriptor)
            app.ticket3.QRCodeResponse.writeSelf(value, compositeOutput, descriptor)
            compositeOutput.endStructure(descriptor)

        }

        override fun deserialize(decoder: Decoder): app.ticket3.QRCodeResponse {
            val compositeInput = decoder.beginStructure(descriptor)
            // Starts null, but if "QrCode" is absent the secondary constructor substitutes "", so
            // a missing key and an explicit null give different results.
            var qrCode: String? = null
            var error: ResponseError? = null
            var i = compositeInput.decodeElementIndex(descriptor)
            var seenFields = 0

            while (i != -1) {

                when (i) {
                  0 -> {
                    qrCode = compositeInput.decodeNullableSerializableElement(descriptor, 0, StringSerializer, qrCode)
                    seenFields = seenFields or 0x01
                  }
                  1 -> {
                    error = compositeInput.decodeNullableSerializableElement(descriptor, 1, ResponseError.Serializer, error)
                    seenFields = seenFields or 0x02
                  }
                  else -> {
                    throw UnknownFieldException(i)
                  }
                }

                i = compositeInput.decodeElementIndex(descriptor)
            }

            compositeInput.endStructure(descriptor)

            return app.ticket3.QRCodeResponse(seenFields, qrCode, error)
        }

        override fun childSerializers(): Array<KSerializer<*>> {
            // Both children are nullable, matching String? and ResponseError?.
            return arrayOf(StringSerializer.nullable, ResponseError.Serializer.nullable)
        }
    }

    /**
     * Value equality over qrCode and error; hashCode below is kept consistent with this.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is app.ticket3.QRCodeResponse) return false
        if (qrCode != other.qrCode) return false
        if (error != other.error) return false
        return true
    }

    override fun hashCode(): Int {
        var result = qrCode?.hashCode() ?: 0
        result = 31 * result + (error?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Response(qrCode=$qrCode, error=$error)"
    }
}
