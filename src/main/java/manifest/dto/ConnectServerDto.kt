/*
 * Maps ConnectServerDto to and from any kotlinx.serialization format under snake_case field names,
 * through a hand-written serializer object instead of an `@Serializable` annotation on the class.
 * The Serializer object holds the descriptor that fixes each field's index, name and optional
 * flag. serialize wraps the companion's writeSelf in a structure, and deserialize reads elements
 * in any order while setting one bit per field seen. The descriptor, childSerializers, writeSelf
 * and deserialize must all use the same index for each field, so reordering a property or element
 * means changing all four together.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package manifest.dto

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * Serialized by its written-out [Serializer]; a property of this type names it with
 * `@Serializable(with = ConnectServerDto.Serializer::class)`.
 */
data class ConnectServerDto(
    val id: String,
    val authUri: String,
    val doneUri: String,
    val registrationDoneUri: String?,
    val requestCodeParameter: String,
    val requestErrorParameter: String,
    val requestErrorParameterDescription: String,
    val label: String,
    val logoResourceIdentifier: String? = null,
    val personalDataUri: String? = null,
    val personalDataDoneUri: String? = null,
    val personalDataCancelUri: String? = null,
    val hasPKCE: Boolean = false,
) {
    /**
     * Lists all thirteen properties in declaration order, replacing the data class's default text;
     * the prefix string is kept as written.
     */
    override fun toString(): String {
        return "TConnectServerDto(id=$id, authUri=$authUri, doneUri=$doneUri, registrationDoneUri=$registrationDoneUri, " +
            "requestCodeParameter=$requestCodeParameter, requestErrorParameter=$requestErrorParameter, " +
            "requestErrorParameterDescription=$requestErrorParameterDescription, label=$label, " +
            "logoResourceIdentifier=$logoResourceIdentifier, personalDataUri=$personalDataUri, " +
            "personalDataDoneUri=$personalDataDoneUri, personalDataCancelUri=$personalDataCancelUri, hasPKCE=$hasPKCE)"
    }

    /**
     * Does the work for any property annotated with this serializer, and is also returned by the
     * companion's serializer().
     */
    object Serializer : GeneratedSerializer<ConnectServerDto> {
        /**
         * Index order here defines the wire contract: 0..7 are marked required and 8..12 optional,
         * so only the last five may be missing from input. Element 6 is named
         * request_error_description_parameter even though the property is
         * requestErrorParameterDescription. Element 3 is required yet nullable, so its key must
         * appear, but its value may be null.
         */
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("de.rendavia.mobileservice.manifest.dto.TConnectServerDto", this, 13).apply {
            addElement("id", false)
            addElement("auth_uri", false)
            addElement("done_uri", false)
            addElement("registration_done_uri", false)
            addElement("request_code_parameter", false)
            addElement("request_error_parameter", false)
            addElement("request_error_description_parameter", false)
            addElement("label", false)
            addElement("logo_resource_identifier", true)
            addElement("personal_data_uri", true)
            addElement("personal_data_done_uri", true)
            addElement("personal_data_cancel_uri", true)
            addElement("has_pkce", true)
        }

        /**
         * One serializer per descriptor index; entries 3 and 8..11 are nullable to match the
         * String? properties, and entry 12 is the only Boolean.
         */
        override fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf(
                StringSerializer, StringSerializer, StringSerializer, StringSerializer.nullable, StringSerializer, StringSerializer,
                StringSerializer, StringSerializer, StringSerializer.nullable, StringSerializer.nullable, StringSerializer.nullable,
                StringSerializer.nullable, BooleanSerializer
            )
        }

        /**
         * Opens a structure for the descriptor, lets writeSelf emit the elements, then closes it;
         * endStructure must follow writeSelf for formats that write closing delimiters.
         */
        override fun serialize(encoder: Encoder, value: ConnectServerDto) {
            val serialDesc = descriptor
            val output = encoder.beginStructure(serialDesc)
            writeSelf(value, output, serialDesc)
            output.endStructure(serialDesc)
        }

        /**
         * Reads elements in whatever order the format supplies, records each one in bitMask, and
         * only builds the object after the required bits are checked.
         */
        override fun deserialize(decoder: Decoder): ConnectServerDto {
            val serialDesc = descriptor
            val input = decoder.beginStructure(serialDesc)
            var bitMask: Int
            var id: String?
            var authUri: String?
            var doneUri: String?
            var registrationDoneUri: String?
            var requestCodeParameter: String?
            var requestErrorParameter: String?
            var requestErrorParameterDescription: String?
            var label: String?
            var logoResourceIdentifier: String?
            var personalDataUri: String?
            var personalDataDoneUri: String?
            var personalDataCancelUri: String?
            var hasPKCE: Boolean
            // All locals start as null and hasPKCE as false, so an absent optional field ends up
            // with the same value as its constructor default.
            id = null
            authUri = null
            doneUri = null
            registrationDoneUri = null
            requestCodeParameter = null
            requestErrorParameter = null
            requestErrorParameterDescription = null
            label = null
            logoResourceIdentifier = null
            personalDataUri = null
            personalDataDoneUri = null
            personalDataCancelUri = null
            hasPKCE = false
            // Bit n set means element n was read, for example 0x100 for logo_resource_identifier
            // at index 8.
            bitMask = 0
            var cont = true
            // The loop runs until decodeElementIndex returns -1, the library's end-of-structure
            // signal; an index it does not map leads to UnknownFieldException.
            while (cont) {
                val indexStr = input.decodeElementIndex(serialDesc)
                when (indexStr) {
                    -1 -> cont = false
                    0                -> {
                        id = input.decodeStringElement(serialDesc, 0)
                        bitMask = bitMask or 0x1
                    }
                    1               -> {
                        authUri = input.decodeStringElement(serialDesc, 1)
                        bitMask = bitMask or 0x2
                    }
                    2               -> {
                        doneUri = input.decodeStringElement(serialDesc, 2)
                        bitMask = bitMask or 0x4
                    }
                    3               -> {
                        // The nullable read passes the current value as the previous one and
                        // accepts an explicit null, yet still sets bit 3, so a null
                        // registration_done_uri counts as present.
                        registrationDoneUri = input.decodeNullableSerializableElement(serialDesc, 3, StringSerializer, registrationDoneUri)
                        bitMask = bitMask or 0x8
                    }
                    4              -> {
                        requestCodeParameter = input.decodeStringElement(serialDesc, 4)
                        bitMask = bitMask or 0x10
                    }
                    5              -> {
                        requestErrorParameter = input.decodeStringElement(serialDesc, 5)
                        bitMask = bitMask or 0x20
                    }
                    6    -> {
                        requestErrorParameterDescription = input.decodeStringElement(serialDesc, 6)
                        bitMask = bitMask or 0x40
                    }
                    7    -> {
                        label = input.decodeStringElement(serialDesc, 7)
                        bitMask = bitMask or 0x80
                    }
                    8 -> {
                        logoResourceIdentifier = input.decodeNullableSerializableElement(serialDesc, 8, StringSerializer, logoResourceIdentifier)
                        bitMask = bitMask or 0x100
                    }
                    9       -> {
                        personalDataUri = input.decodeNullableSerializableElement(serialDesc, 9, StringSerializer, personalDataUri)
                        bitMask = bitMask or 0x200
                    }
                    10   -> {
                        personalDataDoneUri = input.decodeNullableSerializableElement(serialDesc, 10, StringSerializer, personalDataDoneUri)
                        bitMask = bitMask or 0x400
                    }
                    11   -> {
                        personalDataCancelUri = input.decodeNullableSerializableElement(serialDesc, 11, StringSerializer, personalDataCancelUri)
                        bitMask = bitMask or 0x800
                    }
                    12             -> {
                        // Sets bit 0x1000, but the mask check below ignores bits above 0xff, so
                        // this field is never reported as missing.
                        hasPKCE = input.decodeBooleanElement(serialDesc, 12)
                        bitMask = bitMask or 0x1000
                    }
                    else               -> throw UnknownFieldException(indexStr)
                }
            }
            // Closes the structure before validation, so a missing-field error is raised only
            // after the whole object has been consumed.
            input.endStructure(serialDesc)
            // Fields 0..7 are required; report any that were not present
            if (255 != (bitMask and 0xff)) {
                // Example: if only label is absent, bitMask and 0xff is 0x7F (127), not 255, and
                // the library reports element 7 by name from the descriptor.
                throwMissingFieldException(bitMask, 255, serialDesc)
            }
            // The !! calls depend on the mask check above, because each required String bit is set
            // only right after a non-null string is decoded into it.
            return ConnectServerDto(id!!, authUri!!, doneUri!!, registrationDoneUri, requestCodeParameter!!,
                requestErrorParameter!!, requestErrorParameterDescription!!, label!!, logoResourceIdentifier, personalDataUri, personalDataDoneUri, personalDataCancelUri, hasPKCE)
        }
    }

    /**
     * serializer() gives callers the same Serializer object as the annotation path, so both encode
     * identically.
     */
    companion object {
        fun serializer(): KSerializer<ConnectServerDto> {
            return Serializer
        }

        /**
         * Writes elements into an already opened structure; the caller owns beginStructure and
         * endStructure.
         */
        @JvmStatic
        fun writeSelf(
            self: ConnectServerDto,
            output: CompositeEncoder,
            serialDesc: SerialDescriptor
        ) {
            // Indices 0..7 are always written, so every output carries the keys that deserialize
            // requires.
            output.encodeStringElement(serialDesc, 0, self.id)
            output.encodeStringElement(serialDesc, 1, self.authUri)
            output.encodeStringElement(serialDesc, 2, self.doneUri)
            // A null registrationDoneUri is still written as an explicit null, which keeps bit 3
            // set when the output is read back.
            output.encodeNullableSerializableElement(serialDesc, 3, StringSerializer, self.registrationDoneUri)
            output.encodeStringElement(serialDesc, 4, self.requestCodeParameter)
            output.encodeStringElement(serialDesc, 5, self.requestErrorParameter)
            output.encodeStringElement(serialDesc, 6, self.requestErrorParameterDescription)
            output.encodeStringElement(serialDesc, 7, self.label)
            // Optional fields are written only when they differ from their defaults or the format asks for defaults
            if (output.shouldEncodeElementDefault(serialDesc, 8) || self.logoResourceIdentifier != null) {
                // If skipped, the key is absent on read, and the local's initial null reproduces
                // the default.
                output.encodeNullableSerializableElement(serialDesc, 8, StringSerializer, self.logoResourceIdentifier)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 9) || self.personalDataUri != null) {
                output.encodeNullableSerializableElement(serialDesc, 9, StringSerializer, self.personalDataUri)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 10) || self.personalDataDoneUri != null) {
                output.encodeNullableSerializableElement(serialDesc, 10, StringSerializer, self.personalDataDoneUri)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 11) || self.personalDataCancelUri != null) {
                output.encodeNullableSerializableElement(serialDesc, 11, StringSerializer, self.personalDataCancelUri)
            }
            // hasPKCE is written only when true unless the format asks for defaults; a false value
            // is omitted and read back as false through the initial value in deserialize.
            if (output.shouldEncodeElementDefault(serialDesc, 12) || self.hasPKCE) {
                output.encodeBooleanElement(serialDesc, 12, self.hasPKCE)
            }
        }
    }
}
