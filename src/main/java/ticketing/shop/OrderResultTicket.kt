/*
 * Attaches a custom kotlinx.serialization serializer to OrderResultTicket, a record of one ticket
 * in an order result with its prices, validity window, quotas, classification, activation period,
 * cart entries, passengers and journey. The companion object declares a 28-element descriptor with
 * capitalized wire names and lists one child serializer per element. It writes the properties in
 * index order, skipping values equal to their defaults, and reads elements in any order into
 * locals before calling the constructor. Element index, descriptor entry, child serializer,
 * serialize branch, deserialize branch and constructor position must all stay aligned. The
 * file-level suppressions and opt-ins let it use the library's internal GeneratedSerializer and
 * PluginGeneratedSerialDescriptor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package ticketing.shop

import app.device.Iso8601DateTimeSerializer
import app.device.Length
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.Serializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.json.JsonObject
import net.belteria.ticketing.data.shop.AboSubType
import net.belteria.ticketing.data.shop.TicketType
import net.belteria.ticketing.data.shop.ValidityModel
import ticketing.Passenger
import ticketing.api.JourneyInfo

/**
 * Only id, validFrom and validTo lack defaults and are required on decode. Every other property
 * has a default that the serializer omits on output and restores when its element is missing.
 * Nullable properties with non-null defaults, such as ticketId defaulting to an empty string, can
 * still hold null, and that null is written out explicitly.
 */
@Serializable(with = OrderResultTicket.OrderResultTicketSerializer::class)
data class OrderResultTicket(val id: Long,
                             val ticketId: String? = "",
                             val ticketName: String? = "",
                             val refunded: Boolean? = false,
                             val price: Double? = 0.0,
                             val refund: Double? = 0.0,
                             val validFrom: Length,
                             val validTo: Length,
                             val allowedQuota: Int? = -1,
                             val usedQuota: Int? = -1,
                             val priceLevel: String? = "",
                             val ticketType: TicketType? = null,
                             val aboSubType: AboSubType? = null,
                             val ticketClass: String? = "",
                             val eavCode: String? = "",
                             val tariff: String? = "",
                             val details: List<OrderResultTicketDetail>? = emptyList(),
                             val productNumber: String? = "",
                             val canceled: Boolean? = false,
                             val authorizationNumber: String? = "",
                             val activationFrom: Length? = null,
                             val activationUntil: Length? = null,
                             val validityModel: ValidityModel? = null,
                             val shoppingCart: List<JsonObject> = emptyList(),
                             val passengers: List<Passenger> = emptyList(),
                             val journey: List<JourneyInfo>? = null,
                             val deviceId: String? = null,
                             val firstClass: Boolean = false) {
    // Serves as the serializer named by the @Serializable(with) annotation on the class, so
    // formats use it wherever an OrderResultTicket is encoded or decoded, including inside lists.
    @OptIn(InternalSerializationApi::class)
    @Serializer(forClass = OrderResultTicket::class)
    companion object OrderResultTicketSerializer : GeneratedSerializer<OrderResultTicket> {
        /**
         * The count 28 must match the element list below. The descriptor receives this serializer
         * so it can derive each element's descriptor from childSerializers by index. Adding a
         * property means raising the count and appending an element at the same index used in
         * every other member.
         */
        override val descriptor: SerialDescriptor = object : PluginGeneratedSerialDescriptor("net.belteria.ticketing.data.shop.OrderResultTicket", this@OrderResultTicketSerializer, 28) {
            init {
                // The second argument marks whether the element is optional. Id, ValidFrom and
                // ValidTo pass false because deserialize throws MissingFieldException when any of
                // them is absent.
                addElement("Id", false)
                addElement("TicketId", true)
                addElement("TicketName", true)
                addElement("Refunded", true)
                addElement("Price", true)
                addElement("Refund", true)
                addElement("ValidFrom", false)
                addElement("ValidTo", false)
                addElement("AllowedQuota", true)
                addElement("UsedQuota", true)
                addElement("PriceLevel", true)
                addElement("TicketType", true)
                addElement("AboSubType", true)
                addElement("TicketClass", true)
                addElement("EavCode", true)
                addElement("Tariff", true)
                addElement("Details", true)
                addElement("ProductNumber", true)
                addElement("Canceled", true)
                addElement("AuthorizationNumber", true)
                addElement("ActivationFrom", true)
                addElement("ActivationUntil", true)
                addElement("ValidityModel", true)
                addElement("ShoppingCart", true)
                // The wire name PassengerData differs from the property name passengers, so input
                // must use PassengerData for the passenger list to be read.
                addElement("PassengerData", true)
                addElement("Journey", true)
                addElement("DeviceId", true)
                addElement("FirstClass", true)
            }
        }

        /**
         * Returns serializers in element-index order, with nullable wrappers for the nullable
         * properties. Id, the two required timestamps, ShoppingCart, PassengerData and FirstClass
         * have no nullable wrapper, and deserialize reads those the same way.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            Long.serializer(),
            String.serializer().nullable,
            String.serializer().nullable,
            Boolean.serializer().nullable,
            Double.serializer().nullable,
            Double.serializer().nullable,
            Iso8601DateTimeSerializer,
            Iso8601DateTimeSerializer,
            Int.serializer().nullable,
            Int.serializer().nullable,
            String.serializer().nullable,
            TicketType.serializer().nullable,
            AboSubType.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            ListSerializer(OrderResultTicketDetail.serializer()).nullable,
            String.serializer().nullable,
            Boolean.serializer().nullable,
            String.serializer().nullable,
            Iso8601DateTimeSerializer.nullable,
            Iso8601DateTimeSerializer.nullable,
            ValidityModel.serializer().nullable,
            ListSerializer(JsonObject.serializer()),
            ListSerializer(Passenger.serializer()),
            ListSerializer(JourneyInfo.serializer()).nullable,
            String.serializer().nullable,
            Boolean.serializer()
        )

        /**
         * Writes Id, ValidFrom and ValidTo unconditionally. Every other element is written only
         * when the format asks for defaults or the value differs from the constructor default. A
         * ticket built with all defaults therefore yields just the three required elements in
         * formats that do not encode defaults.
         */
        override fun serialize(encoder: Encoder, value: OrderResultTicket) {
            val serialDesc = descriptor
            val output = encoder.beginStructure(serialDesc)
            output.encodeLongElement(serialDesc, 0, value.id)
            // The comparison is against the default, not against null. With ticketId = null the
            // test passes and an explicit null is written. With ticketId = "" the element is
            // skipped and decodes back to "" from the local's initial value.
            if (output.shouldEncodeElementDefault(serialDesc, 1) || value.ticketId != "") {
                output.encodeNullableSerializableElement(serialDesc, 1, String.serializer(), value.ticketId)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 2) || value.ticketName != "") {
                output.encodeNullableSerializableElement(serialDesc, 2, String.serializer(), value.ticketName)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 3) || value.refunded != false) {
                output.encodeNullableSerializableElement(serialDesc, 3, Boolean.serializer(), value.refunded)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 4) || value.price != 0.0) {
                output.encodeNullableSerializableElement(serialDesc, 4, Double.serializer(), value.price)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 5) || value.refund != 0.0) {
                output.encodeNullableSerializableElement(serialDesc, 5, Double.serializer(), value.refund)
            }
            // The two required timestamps go through Iso8601DateTimeSerializer, which takes the
            // Length values. activationFrom and activationUntil use the same serializer wrapped as
            // nullable.
            output.encodeSerializableElement(serialDesc, 6, Iso8601DateTimeSerializer, value.validFrom)
            output.encodeSerializableElement(serialDesc, 7, Iso8601DateTimeSerializer, value.validTo)
            // Quotas use -1 as their default. allowedQuota = -1 is omitted and restored as -1 on
            // decode, whereas 0 differs from the default and is written.
            if (output.shouldEncodeElementDefault(serialDesc, 8) || value.allowedQuota != -1) {
                output.encodeNullableSerializableElement(serialDesc, 8, Int.serializer(), value.allowedQuota)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 9) || value.usedQuota != -1) {
                output.encodeNullableSerializableElement(serialDesc, 9, Int.serializer(), value.usedQuota)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 10) || value.priceLevel != "") {
                output.encodeNullableSerializableElement(serialDesc, 10, String.serializer(), value.priceLevel)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 11) || value.ticketType != null) {
                output.encodeNullableSerializableElement(serialDesc, 11, TicketType.serializer(), value.ticketType)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 12) || value.aboSubType != null) {
                output.encodeNullableSerializableElement(serialDesc, 12, AboSubType.serializer(), value.aboSubType)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 13) || value.ticketClass != "") {
                output.encodeNullableSerializableElement(serialDesc, 13, String.serializer(), value.ticketClass)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 14) || value.eavCode != "") {
                output.encodeNullableSerializableElement(serialDesc, 14, String.serializer(), value.eavCode)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 15) || value.tariff != "") {
                output.encodeNullableSerializableElement(serialDesc, 15, String.serializer(), value.tariff)
            }
            // List comparison is by contents, so any empty details list is omitted whatever its
            // instance. A null list is written as null, and a non-empty list is written in full.
            if (output.shouldEncodeElementDefault(serialDesc, 16) || value.details != emptyList<OrderResultTicketDetail>()) {
                output.encodeNullableSerializableElement(serialDesc, 16, ListSerializer(OrderResultTicketDetail.serializer()), value.details)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 17) || value.productNumber != "") {
                output.encodeNullableSerializableElement(serialDesc, 17, String.serializer(), value.productNumber)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 18) || value.canceled != false) {
                output.encodeNullableSerializableElement(serialDesc, 18, Boolean.serializer(), value.canceled)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 19) || value.authorizationNumber != "") {
                output.encodeNullableSerializableElement(serialDesc, 19, String.serializer(), value.authorizationNumber)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 20) || value.activationFrom != null) {
                output.encodeNullableSerializableElement(serialDesc, 20, Iso8601DateTimeSerializer, value.activationFrom)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 21) || value.activationUntil != null) {
                output.encodeNullableSerializableElement(serialDesc, 21, Iso8601DateTimeSerializer, value.activationUntil)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 22) || value.validityModel != null) {
                output.encodeNullableSerializableElement(serialDesc, 22, ValidityModel.serializer(), value.validityModel)
            }
            // ShoppingCart and PassengerData are non-nullable lists, so they go through
            // encodeSerializableElement. Each one is skipped when empty.
            if (output.shouldEncodeElementDefault(serialDesc, 23) || value.shoppingCart != emptyList<JsonObject>()) {
                output.encodeSerializableElement(serialDesc, 23, ListSerializer(JsonObject.serializer()), value.shoppingCart)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 24) || value.passengers != emptyList<Passenger>()) {
                output.encodeSerializableElement(serialDesc, 24, ListSerializer(Passenger.serializer()), value.passengers)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 25) || value.journey != null) {
                output.encodeNullableSerializableElement(serialDesc, 25, ListSerializer(JourneyInfo.serializer()), value.journey)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 26) || value.deviceId != null) {
                output.encodeNullableSerializableElement(serialDesc, 26, String.serializer(), value.deviceId)
            }
            // FirstClass is a plain Boolean, written with encodeBooleanElement only when true,
            // unless defaults are requested.
            if (output.shouldEncodeElementDefault(serialDesc, 27) || value.firstClass != false) {
                output.encodeBooleanElement(serialDesc, 27, value.firstClass)
            }
            // Closes the object opened by beginStructure. Elements are emitted in ascending index
            // order, skipping the omitted ones.
            output.endStructure(serialDesc)
        }

        /**
         * Reads elements in whatever order decodeElementIndex reports them and keeps each in a
         * local seeded with the constructor default. It builds the ticket once DECODE_DONE
         * arrives. An element that appears twice overwrites the earlier value in its local.
         */
        override fun deserialize(decoder: Decoder): OrderResultTicket {
            val serialDesc = descriptor
            val input = decoder.beginStructure(serialDesc)
            // Required fields start as null so that their absence can be detected after the loop,
            // even though their property types are non-null.
            var id: Long? = null
            // These seeds repeat the constructor defaults. If a default in the class changes, the
            // matching seed here and the comparison in serialize must change with it, or omitted
            // elements will decode to a different value than was encoded.
            var ticketId: String? = ""
            var ticketName: String? = ""
            var refunded: Boolean? = false
            var price: Double? = 0.0
            var refund: Double? = 0.0
            var validFrom: Length? = null
            var validTo: Length? = null
            var allowedQuota: Int? = -1
            var usedQuota: Int? = -1
            var priceLevel: String? = ""
            var ticketType: TicketType? = null
            var aboSubType: AboSubType? = null
            var ticketClass: String? = ""
            var eavCode: String? = ""
            var tariff: String? = ""
            var details: List<OrderResultTicketDetail>? = emptyList()
            var productNumber: String? = ""
            var canceled: Boolean? = false
            var authorizationNumber: String? = ""
            var activationFrom: Length? = null
            var activationUntil: Length? = null
            var validityModel: ValidityModel? = null
            var shoppingCart: List<JsonObject> = emptyList()
            var passenger: List<Passenger> = emptyList()
            var journey: List<JourneyInfo>? = null
            var deviceId: String? = null
            var firstClass: Boolean = false
            mainLoop@ while (true) {
                // Each index maps to exactly one local. An index outside 0 to 27 falls to the else
                // branch, which raises SerializationException naming the index.
                when (val index = input.decodeElementIndex(serialDesc)) {
                    CompositeDecoder.DECODE_DONE -> break@mainLoop
                    // Id uses decodeLongElement with no nullable form, so the only way id stays
                    // null is for the Id element to be absent.
                    0 -> id = input.decodeLongElement(serialDesc, 0)
                    // Nullable elements accept an explicit null, which replaces the seeded
                    // default. A TicketId of null yields ticketId = null, not "".
                    1 -> ticketId = input.decodeNullableSerializableElement(serialDesc, 1, String.serializer(), ticketId)
                    2 -> ticketName = input.decodeNullableSerializableElement(serialDesc, 2, String.serializer(), ticketName)
                    3 -> refunded = input.decodeNullableSerializableElement(serialDesc, 3, Boolean.serializer(), refunded)
                    4 -> price = input.decodeNullableSerializableElement(serialDesc, 4, Double.serializer(), price)
                    5 -> refund = input.decodeNullableSerializableElement(serialDesc, 5, Double.serializer(), refund)
                    // ValidFrom and ValidTo use the non-nullable Iso8601DateTimeSerializer, so how
                    // a null value is treated is up to that serializer. Only a missing element
                    // leaves the local null for the check after the loop.
                    6 -> validFrom = input.decodeSerializableElement(serialDesc, 6, Iso8601DateTimeSerializer, validFrom)
                    7 -> validTo = input.decodeSerializableElement(serialDesc, 7, Iso8601DateTimeSerializer, validTo)
                    8 -> allowedQuota = input.decodeNullableSerializableElement(serialDesc, 8, Int.serializer(), allowedQuota)
                    9 -> usedQuota = input.decodeNullableSerializableElement(serialDesc, 9, Int.serializer(), usedQuota)
                    10 -> priceLevel = input.decodeNullableSerializableElement(serialDesc, 10, String.serializer(), priceLevel)
                    11 -> ticketType = input.decodeNullableSerializableElement(serialDesc, 11, TicketType.serializer(), ticketType)
                    12 -> aboSubType = input.decodeNullableSerializableElement(serialDesc, 12, AboSubType.serializer(), aboSubType)
                    13 -> ticketClass = input.decodeNullableSerializableElement(serialDesc, 13, String.serializer(), ticketClass)
                    14 -> eavCode = input.decodeNullableSerializableElement(serialDesc, 14, String.serializer(), eavCode)
                    15 -> tariff = input.decodeNullableSerializableElement(serialDesc, 15, String.serializer(), tariff)
                    16 -> details = input.decodeNullableSerializableElement(serialDesc, 16, ListSerializer(OrderResultTicketDetail.serializer()), details)
                    17 -> productNumber = input.decodeNullableSerializableElement(serialDesc, 17, String.serializer(), productNumber)
                    18 -> canceled = input.decodeNullableSerializableElement(serialDesc, 18, Boolean.serializer(), canceled)
                    19 -> authorizationNumber = input.decodeNullableSerializableElement(serialDesc, 19, String.serializer(), authorizationNumber)
                    20 -> activationFrom = input.decodeNullableSerializableElement(serialDesc, 20, Iso8601DateTimeSerializer, activationFrom)
                    21 -> activationUntil = input.decodeNullableSerializableElement(serialDesc, 21, Iso8601DateTimeSerializer, activationUntil)
                    22 -> validityModel = input.decodeNullableSerializableElement(serialDesc, 22, ValidityModel.serializer(), validityModel)
                    // The local for PassengerData is named passenger and is passed as the
                    // passengers constructor argument.
                    23 -> shoppingCart = input.decodeSerializableElement(serialDesc, 23, ListSerializer(JsonObject.serializer()), shoppingCart)
                    24 -> passenger = input.decodeSerializableElement(serialDesc, 24, ListSerializer(Passenger.serializer()), passenger)
                    25 -> journey = input.decodeNullableSerializableElement(serialDesc, 25, ListSerializer(JourneyInfo.serializer()), journey)
                    26 -> deviceId = input.decodeNullableSerializableElement(serialDesc, 26, String.serializer(), deviceId)
                    // FirstClass is read with decodeBooleanElement, matching its non-nullable
                    // Boolean property and the encodeBooleanElement call in serialize.
                    27 -> firstClass = input.decodeBooleanElement(serialDesc, 27)
                    else -> throw SerializationException("An unknown field for index $index")
                }
            }

            // endStructure runs before the constructor call so the decoder finishes the object
            // first. After that, a missing Id, ValidFrom or ValidTo throws MissingFieldException
            // with the descriptor's serial name. The other arguments are passed by position in
            // constructor order, so swapping two same-typed locals such as ticketId and ticketName
            // would still compile.
            input.endStructure(serialDesc)
            // Id, ValidFrom and ValidTo are required elements
            return OrderResultTicket(id ?: throw MissingFieldException("Id", serialDesc.serialName), ticketId, ticketName, refunded, price, refund, validFrom ?: throw MissingFieldException("ValidFrom", serialDesc.serialName), validTo ?: throw MissingFieldException("ValidTo", serialDesc.serialName), allowedQuota, usedQuota, priceLevel, ticketType, aboSubType, ticketClass, eavCode, tariff, details, productNumber, canceled, authorizationNumber, activationFrom, activationUntil, validityModel, shoppingCart, passenger, journey, deviceId, firstClass)
        }
    }
}
