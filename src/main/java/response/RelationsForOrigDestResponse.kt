/*
 * Converts RelationsForOrigDestResponse and its nested Ticket, Zone, OrigDest and ZoneInformation
 * types to and from kotlinx.serialization structures through serializers written out by hand. Each
 * type pairs a companion writeSelf, which encodes its properties in index order, with a serializer
 * object. That object's descriptor fixes the element names and indices, its deserialize reads
 * elements in any order while recording them in a bitmask, and its serialize wraps writeSelf in
 * beginStructure and endStructure. The response serializer hands origin and destination to
 * OrigDestSerializer and tickets to Ticket's serializer, which in turn uses Zone's. The file-level
 * suppressions and opt-in let the code use declarations from the library's internal package and
 * cast the untyped childSerializers entries.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")
@file:OptIn(InternalSerializationApi::class)

package response

import efa.EfaError
import efa.EfaServerInfo
import efa.EfaSystemMessage
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.ArrayListSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException
import ticket.TicketInfo

/**
 * Only tickets is public. The other six properties are private but are still written and read by
 * the serializer named here, so they survive a round trip that callers cannot observe. The last
 * four have defaults, which deserialize reproduces when their keys are absent.
 */
@Serializable(with = RelationsForOrigDestResponse.RelationsForOrigDestResponseSerializer::class)
data class RelationsForOrigDestResponse constructor(
    private val origin: OrigDest,
    private val destination: OrigDest,
    val tickets: List<Ticket>,
    private val error: EfaError? = null,
    private val serverInfo: EfaServerInfo? = null,
    private val systemMessages: List<EfaSystemMessage> = emptyList(),
    private val version: String = ""
                                               )
{

    /**
     * Holds writeSelf and the cached list serializers, which the nested serializer object uses in
     * both serialize and deserialize.
     */
    companion object
    {

        // Indexed by element position. Slot 2 holds the list serializer for tickets and slot 5 the
        // one for systemMessages. The null slots belong to elements whose serializers are fetched
        // directly at each use. The array is built on first access only.
        private val childSerializers: Array<KSerializer<*>?> by lazy {
            arrayOf(
                null,
                null,
                ArrayListSerializer(Ticket.serializer()),
                null,
                null,
                ArrayListSerializer(EfaSystemMessage.serializer()),
                null
                   )

        }



        // Writes the seven properties in descriptor index order into an encoder that the caller
        // has already opened and will close. The three required elements are always written. Each
        // defaulted one is written only when the format asks for defaults or when the value
        // differs from its default.
        @JvmStatic
        fun writeSelf(self: RelationsForOrigDestResponse, output: CompositeEncoder, serialDesc: SerialDescriptor)
        {
            // Origin and destination share one serializer object, so both use the same id plus
            // zoneInformation layout.
            output.encodeSerializableElement(serialDesc, 0, OrigDest.OrigDestSerializer, self.origin)
            output.encodeSerializableElement(serialDesc, 1, OrigDest.OrigDestSerializer, self.destination)
            // This unchecked cast holds only while slot 2 of childSerializers is
            // ArrayListSerializer(Ticket.serializer()).
            output.encodeSerializableElement(serialDesc, 2, childSerializers[2] as KSerializer<List<Ticket>>, self.tickets)
            // Example: with a format that skips defaults and error null, both sides of the
            // condition are false and index 3 is omitted. On decode, that absent key leaves the
            // error variable null, which is passed straight to the constructor.
            if (output.shouldEncodeElementDefault(serialDesc, 3) || self.error != null)
            {
                output.encodeNullableSerializableElement(serialDesc, 3, EfaError.serializer(), self.error)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 4) || self.serverInfo != null)
            {
                output.encodeNullableSerializableElement(serialDesc, 4, EfaServerInfo.serializer(), self.serverInfo)
            }
            // The comparison uses list equality, so any empty list counts as the default and is
            // skipped when defaults are not encoded.
            if (output.shouldEncodeElementDefault(serialDesc, 5) || self.systemMessages != emptyList<EfaSystemMessage>())
            {
                output.encodeSerializableElement(serialDesc, 5, childSerializers[5] as KSerializer<List<EfaSystemMessage>>, self.systemMessages)
            }
            // version follows the same rule. When it is left out, deserialize restores the
            // constructor's default through its elvis fallback.
            if (output.shouldEncodeElementDefault(serialDesc, 6) || self.version != "")
            {
                output.encodeStringElement(serialDesc, 6, self.version)
            }
        }

    }

    object RelationsForOrigDestResponseSerializer : GeneratedSerializer<RelationsForOrigDestResponse>
    {
        /**
         * Seven elements, matching the constructor parameters. The order of the addElement calls
         * fixes indices 0 to 6, which writeSelf, the when branches and the seen bits all rely on.
         */
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor(
                "net.belteria.efa.http.response.RelationsForOrigDestResponse",
                this,
                7).apply {


            // The boolean is the optional flag. It is false for origin, destination and tickets,
            // which are exactly the three bits of the 0b111 mask checked in deserialize.
            addElement("origin", false)
            addElement("destination", false)
            addElement("tickets", false)
            // Elements 3 to 6 are optional, so input may lack them and deserialize substitutes the
            // constructor defaults.
            addElement("error", true)
            addElement("serverInfo", true)
            addElement("systemMessages", true)
            addElement("version", true)
        }

        /**
         * Returns one non-null serializer per element, in index order. error and serverInfo are
         * wrapped with nullable because those properties may hold null. The !! on slots 2 and 5
         * relies on the lazy array filling exactly those slots.
         */
        override fun childSerializers(): Array<KSerializer<*>>
        {
            return arrayOf(
                OrigDest.OrigDestSerializer,
                OrigDest.OrigDestSerializer,
                childSerializers[2]!!,
                EfaError.serializer().nullable,
                EfaServerInfo.serializer().nullable,
                childSerializers[5]!!,
                StringSerializer
                          )
        }

        /**
         * Pulls element indices from the decoder until it reports the end, stores each value in
         * its own nullable var, checks that the required elements appeared, and then builds the
         * instance.
         */
        override fun deserialize(decoder: Decoder): RelationsForOrigDestResponse
        {
            // endStructure is reached only after the loop sees DECODE_DONE, so the decoder must
            // report the end of this structure before a result is returned.
            val decbg = decoder.beginStructure(descriptor)

            // Initialize vars that will be used to track
            // immutable property values that we extract from the decoder.
            var origin: OrigDest? = null
            var destination: OrigDest? = null
            var tickets: List<Ticket>? = null
            var error: EfaError? = null
            var serverinfo: EfaServerInfo? = null
            var systemMessages: List<EfaSystemMessage>? = null
            var version: String? = null

            // Init seen as Int to bitflag
            var seen = 0b0

            // Set only in the DECODE_DONE branch, which is the sole way the loop below ends
            // without an exception.
            var done = false

            var index: Int
            do
            {
                // Decode elements to their properties
                index = decbg.decodeElementIndex(descriptor)
                // DECODE_DONE is a negative sentinel and never clashes with indices 0 to 6. Any
                // other index falls to the else branch and throws UnknownFieldException.
                when (index)
                {
                    CompositeDecoder.DECODE_DONE -> done = true
                    // Each branch passes the value decoded so far as the previous value, so if an
                    // index is reported twice the second decode receives the first result. The
                    // seen bit is set either way.
                    0 -> {
                        origin =
                            decbg.decodeSerializableElement(descriptor, index, OrigDest.OrigDestSerializer, origin)
                        // Bit n of seen stands for element n; here bit 0 records origin.
                        seen = seen or 0b1
                    }
                    1 -> {
                        destination =
                            decbg.decodeSerializableElement(descriptor, index, OrigDest.OrigDestSerializer, destination)
                        seen = seen or 0b10
                    }
                    2 -> {
                        // The branch index doubles as the lookup into the lazy array, so this cast
                        // holds only while the branch number and the slot numbering agree.
                        tickets = decbg.decodeSerializableElement(descriptor,
                                                                  index,
                                                                  childSerializers[index] as KSerializer<List<Ticket>>,
                                                                  tickets)
                        seen = seen or 0b100
                    }
                    3 -> {
                        // An explicit null in the input still sets bit 3, so a present null and an
                        // absent key are tracked differently, although both leave error null.
                        error =
                            decbg.decodeNullableSerializableElement(descriptor,
                                                                    index,
                                                                    EfaError.serializer(),
                                                                    error)
                        seen = seen or 0b1000
                    }
                    4 -> {
                        serverinfo =
                            decbg.decodeNullableSerializableElement(descriptor,
                                                                    index,
                                                                    EfaServerInfo.serializer(),
                                                                    serverinfo)
                        seen = seen or 0b10000
                    }
                    5 -> {
                        systemMessages = decbg.decodeSerializableElement(descriptor,
                                                                         index,
                                                                         childSerializers[index] as KSerializer<List<EfaSystemMessage>>,
                                                                         systemMessages)
                        seen = seen or 0b100000
                    }
                    6 -> {
                        // Strings are read directly without a previous value, so a repeated key
                        // simply overwrites the earlier one.
                        version = decbg.decodeStringElement(descriptor, index)
                        seen = seen or 0b1000000
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
            while (!done)

            // Closing before the required-field check means a missing element is reported only
            // after the decoder has consumed the whole structure.
            decbg.endStructure(descriptor)
            // Ensure seen value matches the condition of the existence flag
            if (0b111 != (0b111 and seen))
            {
                // Example: input with origin and tickets but no destination gives seen 0b101.
                // Masking with 0b111 keeps 0b101, which differs from 0b111, so the exception is
                // raised and the library uses both masks and the descriptor to name destination as
                // missing.
                throwMissingFieldException(seen, 0b111, descriptor)
            }
            // The !! calls cannot fail after the mask check, because bits 0 to 2 are set only
            // alongside assignments from non-nullable decodes. Absent optional lists and version
            // fall back to the same defaults the constructor declares.
            return RelationsForOrigDestResponse(origin!!,
                                                destination!!,
                                                tickets!!,
                                                error,
                                                serverinfo,
                                                systemMessages ?: emptyList(),
                                                version ?: "")
        }


        /**
         * Opens the structure, lets writeSelf emit the elements, then closes it. writeSelf itself
         * never opens or closes a structure.
         */
        override fun serialize(encoder: Encoder, value: RelationsForOrigDestResponse)
        {
            val enc = encoder.beginStructure(descriptor)
            writeSelf(value, enc, descriptor)
            enc.endStructure(descriptor)
        }

    }

    /**
     * priceLevel and ticket are required, and the four zone lists default to empty. zones is
     * private but is still serialized at index 2.
     */
    @Serializable(with = Ticket.TicketSerializer::class)
    data class Ticket(
        val priceLevel: String,
        val ticket: TicketInfo,
        private val zones: List<Zone> = emptyList(),
        val startZones: List<Zone> = emptyList(),
        val viaZones: List<Zone> = emptyList(),
        val endZones: List<Zone> = emptyList()
                )
    {
        companion object
        {
            // Slots 2 to 5 line up with zones, startZones, viaZones and endZones, and all use the
            // Zone serializer. Slots 0 and 1 are null because priceLevel and ticket use
            // StringSerializer and TicketInfo.serializer() directly.
            private val childSerializers: Array<KSerializer<*>?> by lazy {
                arrayOf(
                    null,
                    null,
                    ArrayListSerializer(Zone.serializer()),
                    ArrayListSerializer(Zone.serializer()),
                    ArrayListSerializer(Zone.serializer()),
                    ArrayListSerializer(Zone.serializer())
                       )
            }


            // priceLevel and ticket are always written. Each zone list is written only when
            // defaults are encoded or the list is non-empty.
            @JvmStatic
            fun writeSelf(self: Ticket, output: CompositeEncoder, serialDesc: SerialDescriptor)
            {
                output.encodeStringElement(serialDesc, 0, self.priceLevel)
                output.encodeSerializableElement(serialDesc, 1, TicketInfo.serializer(), self.ticket)
                // Example: a ticket with empty zones and one Zone in startZones, under a format
                // that skips defaults, writes only indices 0, 1 and 3.
                if (output.shouldEncodeElementDefault(serialDesc, 2) || self.zones != emptyList<Zone>())
                {
                    output.encodeSerializableElement(serialDesc, 2, childSerializers[2] as KSerializer<List<Zone>>, self.zones)
                }
                if (output.shouldEncodeElementDefault(serialDesc, 3) || self.startZones != emptyList<Zone>())
                {
                    output.encodeSerializableElement(serialDesc, 3, childSerializers[3] as KSerializer<List<Zone>>, self.startZones)
                }
                if (output.shouldEncodeElementDefault(serialDesc, 4) || self.viaZones != emptyList<Zone>())
                {
                    output.encodeSerializableElement(serialDesc, 4, childSerializers[4] as KSerializer<List<Zone>>, self.viaZones)
                }
                if (output.shouldEncodeElementDefault(serialDesc, 5) || self.endZones != emptyList<Zone>())
                {
                    output.encodeSerializableElement(serialDesc, 5, childSerializers[5] as KSerializer<List<Zone>>, self.endZones)
                }
            }

        }

        /**
         * Also reached through Ticket.serializer(), which the response's lazy array wraps in a
         * list serializer.
         */
        object TicketSerializer : GeneratedSerializer<Ticket>
        {
            override val descriptor: SerialDescriptor =
                PluginGeneratedSerialDescriptor("net.belteria.efa.http.response.RelationsForOrigDestResponse.Ticket",
                                                this,
                                                6).apply {
                    // Only these first two elements are required, which gives the 0b11 mask in
                    // deserialize.
                    addElement("priceLevel", false)
                    addElement("ticket", false)
                    addElement("zones", true)
                    addElement("startZones", true)
                    addElement("viaZones", true)
                    addElement("endZones", true)
                }

            /**
             * Every entry returned here is non-null. The !! on slots 2 to 5 depends on the lazy
             * array filling all four.
             */
            override fun childSerializers(): Array<KSerializer<*>>
            {
                return arrayOf(
                    StringSerializer,
                    TicketInfo.serializer(),
                    childSerializers[2]!!,
                    childSerializers[3]!!,
                    childSerializers[4]!!,
                    childSerializers[5]!!
                              )
            }

            /**
             * Six branches, but only bits 0 and 1 are checked afterwards, so any subset of the
             * zone lists may be absent.
             */
            override fun deserialize(decoder: Decoder): Ticket
            {
                val decbg: CompositeDecoder = decoder.beginStructure(descriptor)

                // Initialize vars that will be used to track
                // immutable property values that we extract from the decoder.
                var priceLevel: String? = null
                var ticket: TicketInfo? = null
                var zones: List<Zone>? = null
                var startZones: List<Zone>? = null
                var viaZones: List<Zone>? = null
                var endZones: List<Zone>? = null

                // Init seen as Int to bitflag
                var seen = 0b0

                var done = false

                var index: Int

                do
                {
                    // Decode elements to their properties
                    index = decbg.decodeElementIndex(descriptor)
                    when (index)
                    {
                        CompositeDecoder.DECODE_DONE -> done = true
                        0 -> {
                            priceLevel = decbg.decodeStringElement(descriptor, index)
                            seen = seen or 0b1
                        }
                        1 -> {
                            ticket =
                                decbg.decodeSerializableElement(descriptor, index, TicketInfo.serializer(), ticket)
                            seen = seen or 0b10
                        }
                        2 -> {
                            // Each zone list decodes through the cached list serializer in the
                            // slot with the same index as its element, and sets its own bit from
                            // 0b100 up to 0b100000.
                            zones =
                                decbg.decodeSerializableElement(descriptor, index, childSerializers[index] as KSerializer<List<Zone>>, zones)
                            seen = seen or 0b100
                        }
                        3 -> {
                            startZones =
                                decbg.decodeSerializableElement(descriptor, index, childSerializers[index] as KSerializer<List<Zone>>, startZones)
                            seen = seen or 0b1000
                        }
                        4 -> {
                            viaZones =
                                decbg.decodeSerializableElement(descriptor, index, childSerializers[index] as KSerializer<List<Zone>>, viaZones)
                            seen = seen or 0b10000
                        }
                        5 -> {
                            endZones =
                                decbg.decodeSerializableElement(descriptor, index, childSerializers[index] as KSerializer<List<Zone>>, endZones)
                            seen = seen or 0b100000
                        }
                        else -> throw UnknownFieldException(index)
                    }
                }
                while (!done)
                decbg.endStructure(descriptor)
                // Ensure seen value matches the condition of the existence flag
                if (0b11 != (0b11 and seen))
                {
                    // Example: input holding only priceLevel and startZones gives seen 0b1001.
                    // 0b1001 and 0b11 is 0b01, not 0b11, so ticket is reported missing.
                    throwMissingFieldException(seen, 0b11, descriptor)
                }
                // Zone lists that were never seen are still null and become empty lists here,
                // matching the constructor defaults.
                return Ticket(
                    priceLevel!!,
                    ticket!!,
                    zones ?: emptyList(),
                    startZones ?: emptyList(),
                    viaZones ?: emptyList(),
                    endZones ?: emptyList()
                             )
            }

            override fun serialize(encoder: Encoder, value: Ticket)
            {
                val enc = encoder.beginStructure(descriptor)
                Ticket.writeSelf(value, enc, descriptor)
                enc.endStructure(descriptor)
            }

        }


    }


    /**
     * Two required strings and no defaults, so no cached child serializer array is needed.
     */
    @Serializable(with = Zone.ZoneSerializer::class)
    data class Zone(
        val id: String,
        val name: String
              )
    {

        companion object
        {

            // Writes id at index 0 and name at index 1 unconditionally, since neither has a
            // default.
            @JvmStatic
            fun writeSelf(self: Zone, output: CompositeEncoder, serialDesc: SerialDescriptor)
            {
                output.encodeStringElement(serialDesc, 0, self.id)
                output.encodeStringElement(serialDesc, 1, self.name)
            }
        }

        object ZoneSerializer : GeneratedSerializer<Zone>
        {
            /**
             * Both elements are required, so deserialize demands the full 0b11 mask.
             */
            override val descriptor: SerialDescriptor =
                PluginGeneratedSerialDescriptor("net.belteria.efa.http.response.RelationsForOrigDestResponse.Zone",
                                                this,
                                                2).apply {
                    addElement("id", false)
                    addElement("name", false)
                }

            override fun childSerializers(): Array<KSerializer<*>>
            {
                return arrayOf(
                    StringSerializer,
                    StringSerializer
                              )
            }

            /**
             * The vars are declared name first but are filled by index, so their declaration order
             * has no effect on which branch sets which bit.
             */
            override fun deserialize(decoder: Decoder): Zone
            {
                val decbg: CompositeDecoder = decoder.beginStructure(descriptor)

                // Initialize vars that will be used to track
                // immutable property values that we extract from the decoder.
                var name: String? = null
                var id: String? = null


                // Init seen as Int to bitflag
                var seen = 0b0

                var done = false

                var index: Int

                do
                {
                    // Decode elements to their properties
                    index = decbg.decodeElementIndex(descriptor)
                    when (index)
                    {
                        CompositeDecoder.DECODE_DONE -> done = true
                        0 -> {
                            id = decbg.decodeStringElement(descriptor, index)
                            seen = seen or 0b1
                        }
                        1 -> {
                            name = decbg.decodeStringElement(descriptor, index)
                            seen = seen or 0b10
                        }
                        else -> throw UnknownFieldException(index)
                    }
                }
                while (!done)

                decbg.endStructure(descriptor)
                // Ensure seen value matches the condition of the existence flag
                if (0b11 != (0b11 and seen))
                {
                    // Example: input with only name sets seen to 0b10, which fails the 0b11 check
                    // and reports id as missing.
                    throwMissingFieldException(seen, 0b11, descriptor)
                }
                // Arguments follow constructor order, id then name, whatever order the decoder
                // returned them in.
                return Zone(id!!, name!!)
            }

            override fun serialize(encoder: Encoder, value: Zone)
            {
                val enc = encoder.beginStructure(descriptor)
                Zone.writeSelf(value, enc, descriptor)
                enc.endStructure(descriptor)
            }
        }
    }

    /**
     * Pairs an id with a list of ZoneInformation entries. Both are required and private, so they
     * are reachable only through serialization and the data class methods.
     */
    @Serializable(with = OrigDest.OrigDestSerializer::class)
    data class OrigDest(
        private val id: String,
        private val zoneInformation: List<ZoneInformation>
                  )
    {


        companion object
        {

            // Slot 1 caches the list serializer for zoneInformation. Slot 0 is null because id is
            // a plain string.
            private val childSerializers: Array<KSerializer<*>?> by lazy {
                arrayOf(
                    null,
                    ArrayListSerializer(ZoneInformation.serializer())
                       )
            }


            @JvmStatic
            fun writeSelf(self: OrigDest, output: CompositeEncoder, serialDesc: SerialDescriptor)
            {
                output.encodeStringElement(serialDesc, 0, self.id)
                // The list is written even when empty, because this element has no default and no
                // shouldEncodeElementDefault check.
                output.encodeSerializableElement(serialDesc, 1, childSerializers[1] as KSerializer<List<ZoneInformation>>, self.zoneInformation)
            }
        }


        object OrigDestSerializer : GeneratedSerializer<OrigDest>
        {
            override val descriptor: SerialDescriptor =
                PluginGeneratedSerialDescriptor("net.belteria.efa.http.response.RelationsForOrigDestResponse.OrigDest",
                                                this,
                                                2).apply {
                    addElement("id", false)
                    // Unlike the response's defaulted lists, zoneInformation is required, so input
                    // without it fails the 0b11 check.
                    addElement("zoneInformation", false)

                }

            /**
             * The trailing comma after the second entry is allowed in Kotlin calls and adds no
             * element.
             */
            override fun childSerializers(): Array<KSerializer<*>>
            {
                return arrayOf(
                    StringSerializer,
                    childSerializers[1]!!,
                              )
            }

            override fun deserialize(decoder: Decoder): OrigDest
            {
                val decbg: CompositeDecoder = decoder.beginStructure(descriptor)

                // Initialize vars that will be used to track
                // immutable property values that we extract from the decoder.
                var id: String? = null
                var zoneInformation: List<ZoneInformation>? = null

                // Init seen as Int to bitflag
                var seen = 0b0

                var done = false

                var index: Int
                do
                {
                    // Decode elements to their properties
                    index = decbg.decodeElementIndex(descriptor)
                    when (index)
                    {
                        CompositeDecoder.DECODE_DONE -> done = true
                        0 -> {
                            id = decbg.decodeStringElement(descriptor, index)
                            seen = seen or 0b1
                        }
                        1 -> {
                            zoneInformation =
                                decbg.decodeSerializableElement(descriptor, index, childSerializers[index] as KSerializer<List<ZoneInformation>>, zoneInformation)
                            seen = seen or 0b10

                        }
                        else -> throw UnknownFieldException(index)
                    }
                }
                while (!done)


                decbg.endStructure(descriptor)
                // Ensure seen value matches the condition of the existence flag
                if (0b11 != (0b11 and seen))
                {
                    throwMissingFieldException(seen, 0b11, descriptor)
                }
                // Both !! are covered by the mask check above. An empty zoneInformation list in
                // the input passes, since only presence is checked.
                return OrigDest(id!!, zoneInformation!!)

            }


            override fun serialize(encoder: Encoder, value: OrigDest)
            {
                val enc = encoder.beginStructure(descriptor)
                OrigDest.writeSelf(value, enc, descriptor)
                enc.endStructure(descriptor)
            }

        }
    }

    /**
     * Holds an authority string and its list of zone strings. Both are required and private.
     */
    @Serializable(with = ZoneInformation.ZoneInformationSerializer::class)
    data class ZoneInformation(
        private val authority: String,
        private val zones: List<String>
                         )
    {
        companion object
        {

            // Slot 1 wraps StringSerializer in a list serializer for zones. Slot 0 stays null
            // because authority is encoded as a plain string.
            private val childSerializers: Array<KSerializer<*>?> by lazy {
                arrayOf(
                    null,
                    ArrayListSerializer(StringSerializer)
                       )
            }


            @JvmStatic
            fun writeSelf(self: ZoneInformation, output: CompositeEncoder, serialDesc: SerialDescriptor)
            {
                output.encodeStringElement(serialDesc, 0, self.authority)
                // Written unconditionally, like OrigDest's list, since zones has no default.
                output.encodeSerializableElement(serialDesc, 1, childSerializers[1] as KSerializer<List<String>>, self.zones)
            }

        }

        object ZoneInformationSerializer : GeneratedSerializer<ZoneInformation>
        {
            override val descriptor: SerialDescriptor =
                PluginGeneratedSerialDescriptor("net.belteria.efa.http.response.RelationsForOrigDestResponse.ZoneInformation",
                                                this,
                                                2).apply {
                    addElement("authority", false)
                    addElement("zones", false)
                }

            /**
             * Mirrors the lazy array, with slot 0 filled in by StringSerializer.
             */
            override fun childSerializers(): Array<KSerializer<*>>
            {
                return arrayOf(
                    StringSerializer,
                    childSerializers[1]!!
                              )
            }

            /**
             * Two indices, mask 0b11, and unknown indices throw, the same as Zone and OrigDest.
             */
            override fun deserialize(decoder: Decoder): ZoneInformation
            {
                val decbg: CompositeDecoder = decoder.beginStructure(descriptor)

                // Initialize vars that will be used to track
                // immutable property values that we extract from the decoder.
                var authority: String? = null
                var zones: List<String>? = null


                // Init seen as Int to bitflag
                var seen = 0b0

                var done = false

                var index: Int
                do
                {
                    // Decode elements to their properties
                    index = decbg.decodeElementIndex(descriptor)
                    when (index)
                    {
                        CompositeDecoder.DECODE_DONE -> done = true
                        0 -> {
                            authority = decbg.decodeStringElement(descriptor, index)
                            seen = seen or 0b1
                        }
                        1 -> {
                            zones =
                                decbg.decodeSerializableElement(descriptor, index, childSerializers[index] as KSerializer<List<String>>, zones)
                            seen = seen or 0b10
                        }
                        else -> throw UnknownFieldException(index)
                    }
                }
                while (!done)

                decbg.endStructure(descriptor)
                // Ensure seen value matches the condition of the existence flag
                if (0b11 != (0b11 and seen))
                {
                    // Example: authority and zones both present set seen to 0b11 and pass. Input
                    // lacking zones leaves 0b01 and reports zones as missing.
                    throwMissingFieldException(seen, 0b11, descriptor)
                }
                return ZoneInformation(authority!!,
                                       zones!!)
            }

            /**
             * Opens the structure, delegates element writing to ZoneInformation.writeSelf, and
             * closes it.
             */
            override fun serialize(encoder: Encoder, value: ZoneInformation)
            {
                val enc = encoder.beginStructure(descriptor)
                ZoneInformation.writeSelf(value, enc, descriptor)
                enc.endStructure(descriptor)
            }
        }
    }


}
