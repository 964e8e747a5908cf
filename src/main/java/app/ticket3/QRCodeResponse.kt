package app.ticket3

import app.backend2.ResponseError
import sc.KSerializer
import sc.Serializable
import sc.UnknownFieldException
import uc.SerialDescriptor
import vc.CompositeEncoder
import vc.Decoder
import vc.Encoder
import wc.GeneratedSerializer
import wc.PluginGeneratedSerialDescriptor
import wc.StringSerializer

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
            Fe.m_2.g(seenFields, 2, Serializer.descriptor)
        }
    }

    companion object {
        fun serializer(): KSerializer<QRCodeResponse> = Serializer

        @JvmStatic
        fun writeSelf(self: QRCodeResponse, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // Skipped only when it equals the default "", so an explicit null qrCode is still
            // written.
            if (output.j0(serialDesc) || self.qrCode != "") {
                output.r0(serialDesc, 0, StringSerializer, self.qrCode)
            }
            output.r0(serialDesc, 1, ResponseError.Serializer, self.error)
        }
    }

    @Db.e_2
    object Serializer: GeneratedSerializer<app.ticket3.QRCodeResponse> {
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("net.belteria.ticketing.http.model.shop.QRCodeRequest.Response", this, 2)
                .apply {
                    this.n("QrCode", true)
                    this.n("Error", false)
                }

        override fun serialize(encoder: Encoder, value: app.ticket3.QRCodeResponse) {
            val compositeOutput: CompositeEncoder = encoder.c(descriptor)
            app.ticket3.QRCodeResponse.writeSelf(value, compositeOutput, descriptor)
            compositeOutput.b(descriptor)

        }

        override fun deserialize(decoder: Decoder): app.ticket3.QRCodeResponse {
            val compositeInput = decoder.c_5(descriptor)
            // Starts null, but if "QrCode" is absent the secondary constructor substitutes "", so
            // a missing key and an explicit null give different results.
            var qrCode: String? = null
            var error: ResponseError? = null
            var i = compositeInput.Y(descriptor)
            var seenFields = 0

            while (i != -1) {

                when (i) {
                  0 -> {
                    qrCode = compositeInput.y(descriptor, 0, StringSerializer, qrCode)
                    seenFields = seenFields or 0x01
                  }
                  1 -> {
                    error = compositeInput.y(descriptor, 1, ResponseError.Serializer, error)
                    seenFields = seenFields or 0x02
                  }
                  else -> {
                    throw UnknownFieldException(i)
                  }
                }

                i = compositeInput.Y(descriptor)
            }

            compositeInput.b(descriptor)

            return app.ticket3.QRCodeResponse(seenFields, qrCode, error)
        }

        override fun childSerializers(): Array<KSerializer<*>> {
            // Both children are nullable, matching String? and ResponseError?.
            return arrayOf(tc.a_2.c(StringSerializer), tc.a_2.c(ResponseError.Serializer))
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
