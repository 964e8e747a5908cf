/*
 * Models an account-deactivation request made of an annotation string and a nested credentials
 * object of four strings, each with its own hand-written kotlinx.serialization serializer. The
 * outer serializer writes the annotation and then hands the credentials element to the nested
 * serializer, which opens its own structure for client, name, organization and password. Decoding
 * mirrors this: the outer loop passes element 1 to the nested deserializer, and each level checks
 * its own bitmask, so a missing field at either depth raises MissingFieldException. All six fields
 * are required, and none has a default.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package personalization.api

import androidx.annotation.Keep
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

@Serializable(with = DeactivateAccountRequest.DeactivateAccountRequestSerializer::class)
data class DeactivateAccountRequest(
    private val annotation: String,
    private val credentials: DeactivateAccountCredentials,
) {
    override fun toString(): String = "Request(annotation=$annotation, credentials=$credentials)"

    /**
     * The nested class is serialized as a structure of its own, so in a format such as JSON it
     * appears as an object inside the request.
     */
    @Serializable(with = DeactivateAccountCredentials.DeactivateAccountCredentialsSerializer::class)
    data class DeactivateAccountCredentials(
        private val client: String,
        private val name: String,
        private val organization: String,
        private val password: String
    ) {
        override fun toString(): String =
            "Credentials(client=$client, name=$name, organization=$organization, password=$password)"

        @Keep
        object DeactivateAccountCredentialsSerializer : GeneratedSerializer<DeactivateAccountCredentials> {
            /**
             * The nested descriptor has its own serial name; all four elements are required,
             * matching the mask of 15 checked in deserialize.
             */
            override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
                "net.belteria.personalization.api.DeactivateAccount.Request.Credentials", this, 4
            ).apply {
                addElement("client", false)
                addElement("name", false)
                addElement("organization", false)
                addElement("password", false)
            }


            /**
             * Four string serializers, one for each element in index order.
             */
            override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer, StringSerializer, StringSerializer, StringSerializer)

            override fun serialize(encoder: Encoder, value: DeactivateAccountCredentials) {
                val serialDesc: SerialDescriptor = descriptor
                val output: CompositeEncoder = encoder.beginStructure(serialDesc)
                write(value, output, serialDesc)
                output.endStructure(serialDesc)
            }

            override fun deserialize(decoder: Decoder): DeactivateAccountCredentials {
                val serialDesc: SerialDescriptor = descriptor
                val input: CompositeDecoder = decoder.beginStructure(serialDesc)
                var client: String? = null
                var name: String? = null
                var organization: String? = null
                var password: String? = null
                var bitMask0: Int = 0

                // Each field sets one bit, 1, 2, 4 and 8 for indices 0 to 3, so a complete
                // credentials object leaves bitMask0 at 15.
                loop@ while (true) {
                    when (val index: Int = input.decodeElementIndex(serialDesc)) {
                        -1 -> break@loop
                        0 -> {
                            client = input.decodeStringElement(serialDesc, 0)
                            bitMask0 = bitMask0 or 1
                        }
                        1 -> {
                            name = input.decodeStringElement(serialDesc, 1)
                            bitMask0 = bitMask0 or 2
                        }
                        2 -> {
                            organization = input.decodeStringElement(serialDesc, 2)
                            bitMask0 = bitMask0 or 4
                        }
                        3 -> {
                            password = input.decodeStringElement(serialDesc, 3)
                            bitMask0 = bitMask0 or 8
                        }
                        else -> throw UnknownFieldException(index)
                    }
                }
                input.endStructure(serialDesc)

                // A credentials object without password gives 1 or 2 or 4 = 7, and 7 and 15 = 7,
                // not 15, so MissingFieldException is thrown naming password.
                require((1 + 2 + 4 + 8) == (bitMask0 and (1 + 2 + 4 + 8))) {
                    throwMissingFieldException(bitMask0, (1 + 2 + 4 + 8), serialDesc)
                }

                return DeactivateAccountCredentials(client!!, name!!, organization!!, password!!)
            }


        }

        companion object {


            /**
             * Called between beginStructure and endStructure of the nested serializer; the order
             * of the calls here sets the order in which the fields are written.
             */
            fun write(self: DeactivateAccountCredentials, output: CompositeEncoder, serialDesc: SerialDescriptor) {
                output.encodeStringElement(serialDesc, 0, self.client)
                output.encodeStringElement(serialDesc, 1, self.name)
                output.encodeStringElement(serialDesc, 2, self.organization)
                output.encodeStringElement(serialDesc, 3, self.password)
            }
        }
    }

    @Keep
    object DeactivateAccountRequestSerializer : GeneratedSerializer<DeactivateAccountRequest> {
        /**
         * The request's descriptor lists annotation and then credentials; their indices 0 and 1
         * are shared with write and deserialize.
         */
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
            "net.belteria.personalization.api.DeactivateAccount.Request", this, 2
        ).apply {
            addElement("annotation", false)
            addElement("credentials", false)
        }

        /**
         * The credentials element uses the nested serializer object directly, so any change to its
         * descriptor also changes the shape of the request.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer, DeactivateAccountCredentials.DeactivateAccountCredentialsSerializer)

        override fun serialize(encoder: Encoder, value: DeactivateAccountRequest) {
            val serialDesc: SerialDescriptor = descriptor
            val output: CompositeEncoder = encoder.beginStructure(serialDesc)
            write(value, output, serialDesc)
            output.endStructure(serialDesc)
        }

        override fun deserialize(decoder: Decoder): DeactivateAccountRequest {
                val serialDesc: SerialDescriptor = descriptor
                val input: CompositeDecoder = decoder.beginStructure(serialDesc)
                var annotation: String? = null
                var credentials: DeactivateAccountCredentials? = null
                var bitMask0: Int = 0

                loop@ while (true) {
                    when (val index: Int = input.decodeElementIndex(serialDesc)) {
                        -1 -> break@loop
                        0 -> {
                            annotation = input.decodeStringElement(serialDesc, 0)
                            bitMask0 = bitMask0 or 1
                        }
                        1 -> {
                            // decodeSerializableElement runs the nested deserializer for this
                            // element; the earlier credentials value is passed as the previous
                            // value, which the decoder may use when the key repeats.
                            credentials = input.decodeSerializableElement(serialDesc, 1, DeactivateAccountCredentials.DeactivateAccountCredentialsSerializer, credentials)
                            bitMask0 = bitMask0 or 2
                        }
                        else -> throw UnknownFieldException(index)
                    }
                }
                input.endStructure(serialDesc)

                // Both annotation and credentials must be present: missing credentials leaves
                // bitMask0 at 1, and 1 and 3 is 1, not 3.
                require((1 + 2) == (bitMask0 and (1 + 2))) {
                    throwMissingFieldException(bitMask0, (1 + 2), serialDesc)
                }

                // The !! calls cannot fail once the mask check has passed, since each bit is set
                // only after its local has been assigned.
                return DeactivateAccountRequest(annotation!!, credentials!!)
        }

    }

    companion object {


        fun write(self: DeactivateAccountRequest, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            output.encodeStringElement(serialDesc, 0, self.annotation)
            // The nested serializer, not this one, opens and closes the inner structure for
            // credentials.
            output.encodeSerializableElement(serialDesc, 1,
                DeactivateAccountCredentials.DeactivateAccountCredentialsSerializer, self.credentials)
        }
    }
}
