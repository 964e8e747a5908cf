/*
 * Bundles tariff areas, route areas and optional special-ticket information, and serializes them
 * through a custom serializer with three optional elements. The two list elements use
 * ArrayListSerializer instances stored once in the companion's childSerializers array, which
 * decode, childSerializers() and write all read. The array's third slot is null, so the nullable
 * special-information element always takes its serializer from
 * SpecialTicketInformation.serializer(). serialize opens a structure and calls write, which omits
 * lists equal to an empty list, and a null special-information value, unless the format asks for
 * defaults. deserialize starts from empty lists and null, overwrites whatever the decoder reports
 * until it returns -1, and casts the collected values into the constructor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package ticketing.shop

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.ArrayListSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

@Serializable(with = PurchaseTicketDetail.Companion.Serializer::class)
data class PurchaseTicketDetail(
    var tariffAreas: List<String> = listOf(),
    var routeAreas: List<RouteArea> = listOf(),
    val specialTicketInformation: SpecialTicketInformation? = null
) {
    companion object {
        object Serializer : GeneratedSerializer<PurchaseTicketDetail> {
            override val descriptor: SerialDescriptor =
                PluginGeneratedSerialDescriptor("net.belteria.ticketing.data.shop.PurchaseTicketDetail", this, 3).apply {
                    // The encoded keys are singular ("TariffArea", "RouteArea") even though they
                    // carry lists, and input must use these exact names.
                    addElement("TariffArea", true)
                    addElement("RouteArea", true)
                    addElement("SpecialTicketInformation", true)
                }

            override fun serialize(encoder: Encoder, value: PurchaseTicketDetail) {
                encoder.beginStructure(descriptor).run {
                    // This call resolves to the companion's write, because Serializer is nested
                    // inside the companion.
                    write(value, this, descriptor)
                    endStructure(descriptor)
                }
            }

            override fun deserialize(decoder: Decoder): PurchaseTicketDetail {

                val (
                    tariffAreas,
                    routeAreas,
                    specialTicketInformation,
                    _
                ) = decoder.beginStructure(descriptor).let { compositeDecoder ->
                    val serializers = getChildSerializers()
                    // The start values match the constructor defaults, so a missing list key
                    // yields an empty list. The slots are typed Any? so they can take values
                    // decoded through the star-typed serializers from the shared array.
                    var decodedTariffAreas: Any? = listOf<String>()
                    var decodedRouteAreas: Any? = listOf<String>()
                    var decodedSpecialInfo: SpecialTicketInformation? = null
                    var reading = true
                    // Bit set of the elements that were present in the input
                    var input = 0
                    while (reading) {
                        val decodeElementIndex = compositeDecoder.decodeElementIndex(descriptor)
                        if (decodeElementIndex != -1) {
                            when (decodeElementIndex) {
                                0 -> {
                                    // The !! depends on slots 0 and 1 of the companion array being
                                    // non-null. The value held so far is passed as the previous
                                    // value.
                                    decodedTariffAreas = compositeDecoder.decodeSerializableElement(descriptor, 0, serializers[0]!!, decodedTariffAreas)
                                    // For example, input with only SpecialTicketInformation
                                    // present gives input = 4, and both lists without it gives 1
                                    // or 2 = 3.
                                    input = input or 1
                                }
                                1 -> {
                                    decodedRouteAreas = compositeDecoder.decodeSerializableElement(descriptor, 1, serializers[1]!!, decodedRouteAreas)
                                    input = input or 2
                                }
                                2 -> {
                                    // Slot 2 of the array is null, so this element is decoded with
                                    // SpecialTicketInformation.serializer() directly and may come
                                    // back as an explicit null.
                                    decodedSpecialInfo = compositeDecoder.decodeNullableSerializableElement(descriptor, 2, SpecialTicketInformation.serializer(), decodedSpecialInfo)
                                    input = input or 4
                                }
                                else -> throw UnknownFieldException(decodeElementIndex)
                            }
                        } else {
                            reading = false
                        }
                    }
                    compositeDecoder.endStructure(descriptor)
                    listOf(decodedTariffAreas, decodedRouteAreas, decodedSpecialInfo, input)
                }
                // The list casts rely on the element types of the serializers in slots 0 and 1.
                // The special information uses a safe cast, so a decoded null stays null.
                return PurchaseTicketDetail(
                    tariffAreas as List<String>,
                    routeAreas as List<RouteArea>,
                    specialTicketInformation as? SpecialTicketInformation
                )
            }

            /**
             * The first two entries come from the shared array. The third is built here with
             * .nullable because its array slot is null.
             */
            override fun childSerializers(): Array<KSerializer<*>> {
                val serializers = getChildSerializers()
                return arrayOf<KSerializer<*>>(
                    serializers[0]!!,
                    serializers[1]!!,
                    SpecialTicketInformation.serializer().nullable
                )
            }
        }

        /**
         * Holds one list serializer per list element, created once with the companion. The null in
         * slot 2 means callers supply that element's serializer themselves, as decode,
         * childSerializers and write all do.
         */
        private val childSerializers: Array<KSerializer<*>?> = arrayOf(
            ArrayListSerializer(StringSerializer),
            ArrayListSerializer(RouteArea.serializer()),
            null
        )

        fun getChildSerializers(): Array<KSerializer<*>?> = childSerializers


        /**
         * Lists are compared by content with an empty list: for example, tariffAreas ["A"] with an
         * empty routeAreas and defaults off writes only element 0. The casts back to typed
         * serializers match the element types set up in the array.
         */
        fun write(self: PurchaseTicketDetail, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            if (output.shouldEncodeElementDefault(serialDesc, 0) || self.tariffAreas != listOf<String>()) {
                output.encodeSerializableElement(serialDesc, 0, getChildSerializers()[0]!! as KSerializer<List<String>>, self.tariffAreas)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.routeAreas != listOf<RouteArea>()) {
                output.encodeSerializableElement(serialDesc, 1, getChildSerializers()[1]!! as KSerializer<List<RouteArea>>, self.routeAreas)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 2) || self.specialTicketInformation != null) {
                output.encodeNullableSerializableElement(serialDesc, 2, SpecialTicketInformation.serializer(), self.specialTicketInformation)
            }
        }
    }
}
