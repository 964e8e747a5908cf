/*
 * Holds three version strings and reads or writes them with a custom kotlinx.serialization
 * serializer as a structure of three optional string elements. serialize opens a structure and
 * hands element writing to the companion's write, which leaves out any field still equal to its
 * constructor default unless the format asks for defaults. deserialize asks the decoder for
 * element indices until it signals the end, fills a three-slot array that starts at the defaults,
 * and builds the instance from it, so a missing key keeps its default. The element positions 0, 1
 * and 2 are the contract that the descriptor, the decode branches, childSerializers and write all
 * share.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package efa

import kotlinx.serialization.InternalSerializationApi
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

@Serializable(with = EFAVersions.Companion.Serializer::class)
data class EFAVersions(
    private val controller: String = "",
    private val interfaceMax: String = "",
    private val interfaceMin: String = "",
) {
    companion object {
        object Serializer : GeneratedSerializer<EFAVersions> {
            /**
             * The element names are the keys in the encoded form, and their positions must match
             * the indices used in deserialize and write. isOptional lets decoding succeed when a
             * key is absent.
             */
            override val descriptor: SerialDescriptor =
                PluginGeneratedSerialDescriptor("net.belteria.efa.http.EFAVersions", this, 3).apply {
                    addElement("controller", isOptional = true)
                    addElement("interfaceMax", isOptional = true)
                    addElement("interfaceMin", isOptional = true)
                }

            override fun serialize(encoder: Encoder, value: EFAVersions) {
                encoder.beginStructure(descriptor).run {
                    EFAVersions.write(value, this, descriptor)
                    endStructure(descriptor)
                }
            }

            override fun deserialize(decoder: Decoder): EFAVersions {
                // The run block returns a four-item list whose last slot is the presence bit set,
                // and the destructuring drops that slot.
                val (controller, interfaceMax, interfaceMin, _) = decoder.beginStructure(descriptor).run {
                    val values = arrayOf("", "", "")
                    // Bit set of the elements that were present in the input
                    var input = 0
                    var reading = true
                    while (reading) {
                        // -1 means the structure has no more elements. Any other value is a
                        // position from the descriptor, and a format may report the positions in
                        // any order.
                        val decodeElementIndex = decodeElementIndex(descriptor)
                        if (decodeElementIndex != -1) {
                            // An index outside 0..2 raises UnknownFieldException, so adding an
                            // element means changing the descriptor and this when together.
                            when (decodeElementIndex) {
                                0 -> {
                                    values[0] = decodeStringElement(descriptor, 0)
                                    // Each index sets its own bit: for example, input carrying
                                    // only controller and interfaceMin leaves input = 1 or 4 = 5.
                                    input = input or 1
                                }
                                1 -> {
                                    values[1] = decodeStringElement(descriptor, 1)
                                    input = input or 2
                                }
                                2 -> {
                                    values[2] = decodeStringElement(descriptor, 2)
                                    input = input or 4
                                }
                                else -> throw UnknownFieldException(decodeElementIndex)
                            }
                        } else {
                            reading = false
                        }
                    }
                    endStructure(descriptor)
                    listOf(values[0], values[1], values[2], input)
                }
                // The plain casts hold because slots 0 to 2 of the list always come from the
                // String array.
                return EFAVersions(
                    controller as String,
                    interfaceMax as String,
                    interfaceMin as String,
                )
            }

            /**
             * Lists one StringSerializer per element in descriptor order, and it must stay in step
             * with the three addElement calls.
             */
            override fun childSerializers(): Array<KSerializer<*>> {
                return arrayOf<KSerializer<*>>(
                    StringSerializer,
                    StringSerializer,
                    StringSerializer
                )
            }
        }

        /**
         * Writes the elements in index order and skips a field equal to its default unless
         * shouldEncodeElementDefault returns true for that index. For example, a value whose only
         * non-default field is interfaceMax encodes just element 1 when the format does not encode
         * defaults.
         */
        fun write(self: EFAVersions, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            if (output.shouldEncodeElementDefault(serialDesc, 0) || self.controller != "") {
                output.encodeStringElement(serialDesc, 0, self.controller)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.interfaceMax != "") {
                output.encodeStringElement(serialDesc, 1, self.interfaceMax)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 2) || self.interfaceMin != "") {
                output.encodeStringElement(serialDesc, 2, self.interfaceMin)
            }
        }
    }
}
