/*
 * Converts a vehicle record, made of four optional strings and a required integer type, for
 * kotlinx.serialization formats. write leaves out a null optional string unless the encoder asks
 * for defaults to be written. deserialize accepts any subset of the optional keys and fails only
 * when vehicleType is absent, which it tracks through bit 4 of a five-bit mask. Absent optional
 * keys come back as null because the decoding locals start at null.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package telvonia.http

import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

@Serializable(with = Vehicle.VehicleSerializer::class)
data class Vehicle(
    val id: String? = null,
    val code: String? = null,
    val operatingAreaId: String? = null,
    val operatingAreaName: String? = null,
    val vehicleType: Int
) {

    companion object {
        @JvmStatic
        fun write(self: Vehicle, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // shouldEncodeElementDefault lets the format decide. When it returns false and id is
            // null, the key is left out entirely, which the optional flag in the descriptor allows
            // on the way back.
            if (output.shouldEncodeElementDefault(serialDesc, 0) || self.id != null)
                output.encodeNullableSerializableElement(serialDesc, 0, StringSerializer, self.id)
            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.code != null)
                output.encodeNullableSerializableElement(serialDesc, 1, StringSerializer, self.code)
            if (output.shouldEncodeElementDefault(serialDesc, 2) || self.operatingAreaId != null)
                output.encodeNullableSerializableElement(serialDesc, 2, StringSerializer, self.operatingAreaId)
            if (output.shouldEncodeElementDefault(serialDesc, 3) || self.operatingAreaName != null)
                output.encodeNullableSerializableElement(serialDesc, 3, StringSerializer, self.operatingAreaName)
            // vehicleType has no default, so it is written unconditionally.
            output.encodeIntElement(serialDesc, 4, self.vehicleType)
        }

    }
    object VehicleSerializer : GeneratedSerializer<Vehicle> {
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
            "net.belteria.telvonia.http.Vehicle",
            this,
            5
        ).apply {
            // True marks the four string elements as optional: input may omit them without failing
            // the mask check.
            addElement("id", true)
            addElement("code", true)
            addElement("operatingAreaId", true)
            addElement("operatingAreaName", true)
            // False makes vehicleType the only required element, at index 4.
            addElement("vehicleType", false)
        }

        /**
         * Order must follow the descriptor: four nullable string serializers for indices 0 to 3,
         * then the int serializer for index 4.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            StringSerializer.nullable,
            StringSerializer.nullable,
            StringSerializer.nullable,
            StringSerializer.nullable,
            IntSerializer
        )

        override fun deserialize(decoder: Decoder): Vehicle {
            val descriptor = descriptor
            val composite = decoder.beginStructure(descriptor)

            var flag = true
            // Bits 0 to 4 mirror element indices 0 to 4, but only bit 4 (0x10) is checked after
            // the loop.
            var bitMask0 = 0
            // These null starting values take the place of the constructor defaults, so a key that
            // was not read decodes as null.
            var local0: String? = null
            var local1: String? = null
            var local2: String? = null
            var local3: String? = null
            // Starts at 0, but that value is never returned unless vehicleType was read, because
            // the mask check rejects its absence.
            var local4 = 0
            loop@ while (flag) {
                when (val i = composite.decodeElementIndex(descriptor)) {
                    -1 -> flag = false
                    0 -> {
                        local0 = composite.decodeNullableSerializableElement(descriptor, 0, StringSerializer, local0)
                        bitMask0 = bitMask0 or (1 shl 0)
                    }
                    1 -> {
                        local1 = composite.decodeNullableSerializableElement(descriptor, 1, StringSerializer, local1)
                        bitMask0 = bitMask0 or (1 shl 1)
                    }
                    2 -> {
                        local2 = composite.decodeNullableSerializableElement(descriptor, 2, StringSerializer, local2)
                        bitMask0 = bitMask0 or (1 shl 2)
                    }
                    3 -> {
                        local3 = composite.decodeNullableSerializableElement(descriptor, 3, StringSerializer, local3)
                        bitMask0 = bitMask0 or (1 shl 3)
                    }
                    4 -> {
                        local4 = composite.decodeIntElement(descriptor, 4)
                        bitMask0 = bitMask0 or (1 shl 4)
                    }
                    else -> throw UnknownFieldException(i)
                }
            }
            composite.endStructure(descriptor)
            // Example: {"code":"A1","vehicleType":2} gives bitMask0 = 2 | 16 = 18, and 18 and 16
            // is 16, so decoding succeeds. Without vehicleType the result is 0, and
            // MissingFieldException is thrown. The NullPointerException only ends the branch for
            // the type checker.
            return if (0x10 != bitMask0 and 0x10) {
                throwMissingFieldException(bitMask0, 16, descriptor)
                throw NullPointerException()
            } else {
                // All five values are passed explicitly, so the defaults declared on the
                // constructor play no part in decoding. Changing a default to something other than
                // null would not change what missing keys decode to.
                Vehicle(local0, local1, local2, local3, local4)
            }
        }

        override fun serialize(encoder: Encoder, value: Vehicle) {
            val serialDesc = descriptor
            val output = encoder.beginStructure(serialDesc)
            Vehicle.write(value, output, serialDesc)
            output.endStructure(serialDesc)
        }
    }

}
