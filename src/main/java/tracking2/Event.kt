/*
 * Models a tracking Event and its nested readings as data classes, each bound by
 * @Serializable(with = ...) to its own KSerializer. Each structured serializer opens a structure,
 * lets the companion's writeSelf write elements by index, and closes it. On input it reads element
 * indices until -1 and ORs bit (1 shl index) into a mask for each element read. It then passes
 * that mask to a secondary constructor, which fills defaults for absent optional elements and
 * throws for absent required ones. Descriptor order, writeSelf indices, decode branches, mask bits
 * and childSerializers arrays share one index per element and must change together.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package tracking2

import kotlinx.serialization.internal.throwMissingFieldException
import app.device.Iso8601DateTimeSerializer
import app.device.Length
import app.device.now
import net.belteria.common.geo.Coordinate
import net.belteria.common.geo.CoordinateSerializer
import app.product.GeoCoordinate
import app.product.GeoCoordinateSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.ArrayListSerializer
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.DoubleSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * Top-level record: a timestamped action plus optional readings. When built in code, datetime
 * defaults to the moment of construction through now(). On the wire, however, datetime is
 * required, so input without it fails rather than taking the current time. Every other property
 * defaults to Action.None or null and is normally left out of the output while it holds that
 * default.
 */
@Serializable(with = Event.EventSerializer::class)
data class Event(
    @Serializable(with = Iso8601DateTimeSerializer::class)
    val datetime: Length = now(),
    val action: Action = Action.None,
    val id: String? = null,
    val location: Location? = null,
    val altitude: Altitude? = null,
    val stopInfo: List<StopInfo>? = null,
    val routeInfo: Boolean? = null,
    val vehicleInfo: List<VehicleInfo>? = null,
    val accelerometer: Accelerometer? = null,
    val batteryInfo: BatteryInfo? = null,
    val beaconInfo: List<BeaconInfo>? = null,
    val notification: List<String>? = null
) {
    // Used by the deserializer; each bit of seen0 marks a field that was read
    constructor(
        seen0: Int,
        datetime: Length?,
        action: Action?,
        id: String?,
        location: Location?,
        altitude: Altitude?,
        stopInfo: List<StopInfo>?,
        routeInfo: Boolean?,
        vehicleInfo: List<VehicleInfo>?,
        accelerometer: Accelerometer?,
        batteryInfo: BatteryInfo?,
        beaconInfo: List<BeaconInfo>?,
        notification: List<String>?
    ) : this(
        if (1 != (seen0 and 1)) {
            // Reached when bit 0 (datetime) is clear. throwMissingFieldException compares seen0
            // with the required mask 1 and throws a MissingFieldException naming the absent fields
            // from the descriptor. For example, seen0 = 0b1010 (action and location only) gives an
            // error that names datetime.
            throwMissingFieldException(seen0, 1, EventSerializer.descriptor)
            // Not reached in practice; the throw gives this branch the Nothing type, so the
            // if-expression can yield a non-null Length.
            throw NullPointerException()
        } else {
            // Bit 0 is set only after decodeSerializableElement has stored a Length, so the
            // non-null assertion holds for any input that came through deserialize.
            datetime!!
        },
        if ((seen0 and 2) == 0) Action.None else action!!,
        if ((seen0 and 4) == 0) null else id,
        if ((seen0 and 8) == 0) null else location,
        if ((seen0 and 16) == 0) null else altitude,
        if ((seen0 and 32) == 0) null else stopInfo,
        if ((seen0 and 64) == 0) null else routeInfo,
        if ((seen0 and 128) == 0) null else vehicleInfo,
        if ((seen0 and 256) == 0) null else accelerometer,
        if ((seen0 and 512) == 0) null else batteryInfo,
        if ((seen0 and 1024) == 0) null else beaconInfo,
        if ((seen0 and 2048) == 0) null else notification
    )

    /**
     * Holds writeSelf and the list serializers that EventSerializer reuses for writing and for
     * reading, so both directions share one serializer instance per list-typed element index.
     */
    companion object {

        // Writes every element of self into an already opened structure, in index order 0 to 11.
        // The caller must call beginStructure before and endStructure after. The indices used here
        // must match the addElement order in EventSerializer.
        fun writeSelf(
            self: Event,
            output: CompositeEncoder,
            serialDesc: SerialDescriptor
        ) {
            // datetime is element 0 and is not optional, so it is written on every call whatever
            // the encoder's default policy.
            output.encodeSerializableElement(
                serialDesc,
                0,
                Iso8601DateTimeSerializer,
                self.datetime
            )
            // Action is written only when it differs from None or when output.shouldEncodeElementDefault(serialDesc, 1) is
            // true, so decoding a missing action gives None again through the seen0 constructor.
            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.action != Action.None) {
                output.encodeSerializableElement(serialDesc, 1, ActionSerializer, self.action)
            }
            // Each nullable element below follows one rule: it is written when non-null or when
            // shouldEncodeElementDefault returns true for its index. With Json's default settings
            // (encodeDefaults off), an Event whose id is null emits no id key. Decoding that input
            // leaves bit 4 clear, so the constructor puts back null.
            if (output.shouldEncodeElementDefault(serialDesc, 2) || self.id != null) {
                output.encodeNullableSerializableElement(
                    serialDesc, 2, StringSerializer, self.id
                )
            }
            // Location has its own structured serializer. A null location is skipped here unless
            // defaults are requested, in which case an explicit null is written.
            if (output.shouldEncodeElementDefault(serialDesc, 3) || self.location != null) {
                output.encodeNullableSerializableElement(
                    serialDesc,
                    3,
                    Location.LocationSerializer,
                    self.location
                )
            }
            // Altitude is nested as an object through its own serializer; element 4 pairs with
            // mask bit 16 in deserialize.
            if (output.shouldEncodeElementDefault(serialDesc, 4) || self.altitude != null) {
                output.encodeNullableSerializableElement(
                    serialDesc,
                    4,
                    Altitude.AltitudeSerializer,
                    self.altitude
                )
            }
            // The list serializer comes from the companion's childSerializers array at the same
            // index; the non-null assertion holds because index 5 is filled there.
            if (output.shouldEncodeElementDefault(serialDesc, 5) || self.stopInfo != null) {
                output.encodeNullableSerializableElement(
                    serialDesc,
                    5,
                    childSerializers[5]!!,
                    self.stopInfo
                )
            }
            // routeInfo is a nullable Boolean, so false and null give different output: false is
            // written, while null is skipped unless defaults are requested.
            if (output.shouldEncodeElementDefault(serialDesc, 6) || self.routeInfo != null) {
                output.encodeNullableSerializableElement(
                    serialDesc,
                    6,
                    BooleanSerializer,
                    self.routeInfo
                )
            }
            // Element 7 is a list of VehicleInfo encoded through VehicleInfoSerializer. Besides
            // the three constructor properties, each vehicle's nextStop, bytes and connectible
            // travel with it.
            if (output.shouldEncodeElementDefault(serialDesc, 7) || self.vehicleInfo != null) {
                output.encodeNullableSerializableElement(
                    serialDesc,
                    7,
                    childSerializers[7]!!,
                    self.vehicleInfo
                )
            }
            // Accelerometer's own data element is required. A nested accelerometer object without
            // data therefore fails to decode, even though the accelerometer property itself is
            // optional.
            if (output.shouldEncodeElementDefault(serialDesc, 8) || self.accelerometer != null) {
                output.encodeNullableSerializableElement(
                    serialDesc,
                    8,
                    Accelerometer.AccelerometerSerializer,
                    self.accelerometer
                )
            }
            // BatteryInfo writes percent unconditionally, so a non-null batteryInfo always carries
            // a number on the wire.
            if (output.shouldEncodeElementDefault(serialDesc, 9) || self.batteryInfo != null) {
                output.encodeNullableSerializableElement(
                    serialDesc,
                    9,
                    BatteryInfo.BatteryInfoSerializer,
                    self.batteryInfo
                )
            }
            // Element 10 uses the list serializer for BeaconInfo, whose eight elements are all
            // required; one incomplete beacon in the list makes the whole Event fail to decode.
            if (output.shouldEncodeElementDefault(serialDesc, 10) || self.beaconInfo != null) {
                output.encodeNullableSerializableElement(
                    serialDesc,
                    10,
                    childSerializers[10]!!,
                    self.beaconInfo
                )
            }
            // notification is a list of plain strings. An empty list is non-null and is therefore
            // written, while null is skipped unless defaults are requested.
            if (output.shouldEncodeElementDefault(serialDesc, 11) || self.notification != null) {
                output.encodeNullableSerializableElement(
                    serialDesc,
                    11,
                    childSerializers[11]!!,
                    self.notification
                )
            }
        }

        // Indexed like the Event elements. Only the list-typed elements 5, 7, 10 and 11 have
        // entries; the rest are null because their serializers are referenced directly. Casting to
        // KSerializer<Any> lets one array hold lists of different element types, and reads cast
        // the result back to the concrete list type.
        private val childSerializers: Array<KSerializer<Any>?> = arrayOf(
            null,
            null,
            null,
            null,
            null,
            ArrayListSerializer(StopInfo.serializer()) as KSerializer<Any>,
            null,
            ArrayListSerializer(VehicleInfo.serializer()) as KSerializer<Any>,
            null,
            null,
            ArrayListSerializer(BeaconInfo.serializer()) as KSerializer<Any>,
            ArrayListSerializer(StringSerializer) as KSerializer<Any>
        )
    }

    /**
     * Serializer for Event. The element names, optional flags and serial name below define the
     * wire layout. The serial name is a fixed string and does not follow the Kotlin package or
     * class name.
     */
    @Suppress("NON_SERIALIZABLE_CLASS_IN_SERIALIZABLE_CLASS")
    object EventSerializer : GeneratedSerializer<Event> {
        /**
         * The element count 12 must equal both the number of addElement calls in init and the
         * length of the childSerializers() array.
         */
        private val generatedDescriptor =
            PluginGeneratedSerialDescriptor(
                "net.belteria.tracking.Event",
                this,
                12
            )

        /**
         * Exposes the descriptor built in init. The same object is passed to beginStructure,
         * endStructure and every element call, which is how formats map indices to names.
         */
        override val descriptor: SerialDescriptor
            get() = generatedDescriptor

        /**
         * addElement assigns indices in call order, so the first call becomes index 0. Reordering
         * these calls changes which name each writeSelf index and decode branch refers to. The
         * second argument marks whether the element may be absent on input.
         */
        init {
            // datetime is the only required Event element, which matches the seen0 check in the
            // secondary constructor.
            generatedDescriptor.addElement(
                "datetime",
                false
            )
            // Optional because an absent action decodes as Action.None.
            generatedDescriptor.addElement(
                "action",
                true
            )
            generatedDescriptor.addElement(
                "id",
                true
            )
            generatedDescriptor.addElement(
                "location",
                true
            )
            generatedDescriptor.addElement(
                "altitude",
                true
            )
            generatedDescriptor.addElement(
                "stopInfo",
                true
            )
            generatedDescriptor.addElement(
                "routeInfo",
                true
            )
            generatedDescriptor.addElement(
                "vehicleInfo",
                true
            )
            generatedDescriptor.addElement(
                "accelerometer",
                true
            )
            generatedDescriptor.addElement(
                "batteryInfo",
                true
            )
            generatedDescriptor.addElement(
                "beaconInfo",
                true
            )
            generatedDescriptor.addElement(
                "notification",
                true
            )
        }

        /**
         * Hands the element writing to the companion's writeSelf. beginStructure must come first
         * and endStructure last so the format can open and close the object around the elements.
         */
        override fun serialize(
            encoder: Encoder,
            value: Event
        ) {
            val output = encoder.beginStructure(descriptor)
            writeSelf(value, output, descriptor)
            output.endStructure(descriptor)
        }

        /**
         * Rebuilds an Event from elements in any order. Values are collected in locals while the
         * mask records which indices were seen; defaults and the required-field check are left to
         * the seen0 constructor.
         */
        override fun deserialize(
            decoder: Decoder
        ): Event {
            // Cleared when decodeElementIndex reports -1, which ends the loop.
            var flag = true
            // Opens the structure with the same descriptor that serialize uses, so element names
            // resolve to the same indices in both directions.
            val input = decoder.beginStructure(descriptor)
            // Locals start as null, and a value counts as present only once its bit is set in
            // bitMask0. For nullable elements, a decoded explicit null and an absent element both
            // end up null.
            var datetime: Length? = null
            var action: Action? = null
            var id: String? = null
            var location: Location? = null
            var altitude: Altitude? = null
            var stopInfo: List<StopInfo>? = null
            var routeInfo: Boolean? = null
            var vehicleInfo: List<VehicleInfo>? = null
            var accelerometer: Accelerometer? = null
            var batteryInfo: BatteryInfo? =
                null
            var beaconInfo: List<BeaconInfo>? =
                null
            var notification: List<String>? =
                null
            // Gains bit (1 shl index) for each element read. For example, input with datetime,
            // action and beaconInfo gives 1 or 2 or 1024 = 1027; the constructor then keeps those
            // three and nulls the rest.
            var bitMask0 = 0
            // Each pass handles exactly one element, until decodeElementIndex says the structure
            // is finished.
            loop@ while (flag) {
                // Returns the next element index, or -1 once the structure is finished. An index
                // outside 0..11 falls to the else branch, which throws UnknownFieldException.
                when (val index =
                    input.decodeElementIndex(descriptor)) {
                    -1 -> flag = false
                    // The current value is passed as previousValue, so a format that merges
                    // repeated elements can combine them. Otherwise a later occurrence replaces
                    // the earlier one.
                    0 -> {
                        datetime =
                            input.decodeSerializableElement(
                                descriptor,
                                0,
                                Iso8601DateTimeSerializer,
                                datetime
                            )
                        // Setting bit 0 is what lets the seen0 constructor accept datetime instead
                        // of throwing.
                        bitMask0 = bitMask0 or 1
                    }
                    1 -> {
                        action =
                            input.decodeSerializableElement(
                                descriptor,
                                1,
                                ActionSerializer,
                                action
                            )
                        // Without this bit the constructor would replace the decoded action with
                        // Action.None.
                        bitMask0 = bitMask0 or 2
                    }
                    2 -> {
                        id = input.decodeNullableSerializableElement(
                            descriptor,
                            2,
                            StringSerializer,
                            id
                        )
                        bitMask0 = bitMask0 or 4
                    }
                    3 -> {
                        location =
                            input.decodeNullableSerializableElement(
                                descriptor,
                                3,
                                Location.LocationSerializer,
                                location
                            )
                        bitMask0 = bitMask0 or 8
                    }
                    4 -> {
                        altitude =
                            input.decodeNullableSerializableElement(
                                descriptor,
                                4,
                                Altitude.AltitudeSerializer,
                                altitude
                            )
                        bitMask0 = bitMask0 or 16
                    }
                    // The list serializer is typed as KSerializer<Any>, so its result is cast back
                    // to List<StopInfo>?; the cast is unchecked at run time.
                    5 -> {
                        stopInfo =
                            input.decodeNullableSerializableElement(
                                descriptor,
                                5,
                                childSerializers[5]!!,
                                stopInfo
                            ) as List<StopInfo>?
                        bitMask0 = bitMask0 or 32
                    }
                    6 -> {
                        routeInfo =
                            input.decodeNullableSerializableElement(
                                descriptor,
                                6,
                                BooleanSerializer,
                                routeInfo
                            )
                        bitMask0 = bitMask0 or 64
                    }
                    7 -> {
                        vehicleInfo =
                            input.decodeNullableSerializableElement(
                                descriptor,
                                7,
                                childSerializers[7]!!,
                                vehicleInfo
                            ) as List<VehicleInfo>?
                        bitMask0 = bitMask0 or 128
                    }
                    8 -> {
                        accelerometer =
                            input.decodeNullableSerializableElement(
                                descriptor,
                                8,
                                Accelerometer.AccelerometerSerializer,
                                accelerometer
                            )
                        bitMask0 = bitMask0 or 256
                    }
                    9 -> {
                        batteryInfo =
                            input.decodeNullableSerializableElement(
                                descriptor,
                                9,
                                BatteryInfo.BatteryInfoSerializer,
                                batteryInfo
                            )
                        bitMask0 = bitMask0 or 512
                    }
                    10 -> {
                        beaconInfo =
                            input.decodeNullableSerializableElement(
                                descriptor,
                                10,
                                childSerializers[10]!!,
                                beaconInfo
                            ) as List<BeaconInfo>?
                        bitMask0 = bitMask0 or 1024
                    }
                    // Index 11 maps to bit 2048, the highest bit this mask uses.
                    11 -> {
                        notification =
                            input.decodeNullableSerializableElement(
                                descriptor,
                                11,
                                childSerializers[11]!!,
                                notification
                            ) as List<String>?
                        bitMask0 = bitMask0 or 2048
                    }
                    else -> throw UnknownFieldException(
                        index
                    )
                }
            }

            // Closes the structure before the Event is built. A MissingFieldException from the
            // constructor is therefore raised only after all input for this object was consumed.
            input.endStructure(descriptor)
            // The seen0 constructor applies defaults for elements whose bit is clear and checks
            // that datetime was present.
            return Event(
                bitMask0,
                datetime,
                action,
                id,
                location,
                altitude,
                stopInfo,
                routeInfo,
                vehicleInfo,
                accelerometer,
                batteryInfo,
                beaconInfo,
                notification
            )
        }

        /**
         * Element serializers in index order, nullable wherever the property is nullable. The
         * library derives each element's descriptor from them, so their order and nullability must
         * match the addElement calls and the property types.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            Iso8601DateTimeSerializer,
            ActionSerializer,
            StringSerializer.nullable,
            Location.LocationSerializer.nullable,
            Altitude.AltitudeSerializer.nullable,
            childSerializers[5]!!.nullable,
            BooleanSerializer.nullable,
            childSerializers[7]!!.nullable,
            Accelerometer.AccelerometerSerializer.nullable,
            BatteryInfo.BatteryInfoSerializer.nullable,
            childSerializers[10]!!.nullable,
            childSerializers[11]!!.nullable
        )
    }

    /**
     * Kinds of event. Each entry carries the exact string used on the wire, so renaming an entry
     * leaves the encoded form unchanged, while changing jsonKey changes it.
     */
    @Serializable(with = ActionSerializer::class)
    enum class Action(
        val jsonKey: String
    ) {
        /**
         * Default action for an Event. It is also the result for any wire string that matches no
         * entry.
         */
        None("none"),
        Start("start"),
        Resume("resume"),
        Stop("stop"),
        BeaconUpdate("beacon_update"),
        BatteryUpdate("battery_update"),
        LocationUpdate("location_update"),
        LocationUnknown("location_unknown"),
        AltitudeUpdate("altitude_update"),
        StopFound("stop_found"),
        StopLost("stop_lost"),
        StopUpdate("stop_update"),
        RouteUpdate("route_update"),
        VehicleFound("vehicle_found"),
        VehicleLost("vehicle_lost"),
        VehicleUpdate("vehicle_update"),
        StatusDump("status_dump"),
        CheckIn("check_in"),
        CheckOut("check_out"),
        Accelerometer("accelerometer"),
        Notification("notification");

        companion object {
        }

    }

    /**
     * Encodes Action as a single string instead of a structure, so an action appears as a bare
     * value such as "stop_found" inside the Event object.
     */
    object ActionSerializer : KSerializer<Action> {
        /**
         * A primitive STRING descriptor lets formats treat the action like any other string value.
         */
        override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor("Action",
                PrimitiveKind.STRING)

        override fun serialize(
            encoder: Encoder,
            value: Action
        ) {
            // Writes jsonKey rather than the enum name, so Action.StopFound becomes "stop_found".
            StringSerializer.serialize(
                encoder,
                value.jsonKey
            )
        }

        override fun deserialize(
            decoder: Decoder
        ): Action {
            // Compares the decoded string with each jsonKey in turn. A string that matches no
            // entry becomes Action.None instead of raising an error. An entry added to Action
            // therefore also needs a branch here, or it decodes as None.
            return when (StringSerializer.deserialize(
                decoder
            )) {
                Action.None.jsonKey ->
                    Action.None
                Action.Start.jsonKey ->
                    Action.Start
                Action.Resume.jsonKey ->
                    Action.Resume
                Action.Stop.jsonKey ->
                    Action.Stop
                Action.BeaconUpdate.jsonKey ->
                    Action.BeaconUpdate
                Action.BatteryUpdate.jsonKey ->
                    Action.BatteryUpdate
                Action.LocationUpdate.jsonKey ->
                    Action.LocationUpdate
                Action.LocationUnknown.jsonKey ->
                    Action.LocationUnknown
                Action.AltitudeUpdate.jsonKey ->
                    Action.AltitudeUpdate
                Action.StopFound.jsonKey ->
                    Action.StopFound
                Action.StopLost.jsonKey ->
                    Action.StopLost
                Action.StopUpdate.jsonKey ->
                    Action.StopUpdate
                Action.RouteUpdate.jsonKey ->
                    Action.RouteUpdate
                Action.VehicleFound.jsonKey ->
                    Action.VehicleFound
                Action.VehicleLost.jsonKey ->
                    Action.VehicleLost
                Action.VehicleUpdate.jsonKey ->
                    Action.VehicleUpdate
                Action.StatusDump.jsonKey ->
                    Action.StatusDump
                Action.CheckIn.jsonKey ->
                    Action.CheckIn
                Action.CheckOut.jsonKey ->
                    Action.CheckOut
                Action.Accelerometer.jsonKey ->
                    Action.Accelerometer
                Action.Notification.jsonKey ->
                    Action.Notification
                else ->
                    Action.None
            }
        }
    }

    /**
     * A position fix. Every constructor property except isMockLocation is an optional element.
     * isMockLocation is not in the descriptor, so it is never written and a decoded Location gets
     * false.
     */
    @Serializable(with = Location.LocationSerializer::class)
    data class Location(
        val wgs84: Coordinate? = null,
        val accuracy: Int? = null,
        val altitude: Double? = null,
        val level: Int? = null,
        val speed: Double? = null,
        val source: String? = null,
        val isMockLocation: Boolean = false
    ) {
        /**
         * Called by LocationSerializer.deserialize; bits 1, 2, 4, 8, 16 and 32 stand for wgs84
         * through source. For example, seen0 = 3 keeps wgs84 and accuracy and nulls the other
         * four.
         */
        constructor(
            seen0: Int,
            wgs84: Coordinate?,
            accuracy: Int?,
            altitude: Double?,
            level: Int?,
            speed: Double?,
            source: String?
        ) : this(
            if ((seen0 and 1) == 0) null else wgs84,
            if ((seen0 and 2) == 0) null else accuracy,
            if ((seen0 and 4) == 0) null else altitude,
            if ((seen0 and 8) == 0) null else level,
            if ((seen0 and 16) == 0) null else speed,
            if ((seen0 and 32) == 0) null else source,
            false
        )

        companion object {

            // Called only from LocationSerializer.serialize, between beginStructure and
            // endStructure. Element indices 0 to 5 follow the addElement order in
            // LocationSerializer.
            fun writeSelf(
                self: Location,
                output: CompositeEncoder,
                serialDesc: SerialDescriptor
            ) {
                // Each null field is left out unless output.shouldEncodeElementDefault(serialDesc, 0) is true. Decoding
                // restores the missing ones as null, so leaving them out loses nothing.
                if (output.shouldEncodeElementDefault(serialDesc, 0) || self.wgs84 != null) {
                    // The coordinate is written through CoordinateSerializer, so its inner layout
                    // is defined by that serializer.
                    output.encodeNullableSerializableElement(
                        serialDesc,
                        0,
                        CoordinateSerializer,
                        self.wgs84
                    )
                }
                // accuracy is an Int element; 0 is non-null and is therefore written, unlike null.
                if (
                    output.shouldEncodeElementDefault(serialDesc, 1) ||
                    self.accuracy != null
                ) {
                    output.encodeNullableSerializableElement(
                        serialDesc,
                        1,
                        IntSerializer,
                        self.accuracy
                    )
                }
                // This altitude is a plain Double inside Location, separate from Event's
                // structured Altitude element.
                if (output.shouldEncodeElementDefault(serialDesc, 2) ||
                    self.altitude != null
                ) {
                    output.encodeNullableSerializableElement(
                        serialDesc,
                        2,
                        DoubleSerializer,
                        self.altitude
                    )
                }
                // level is written when non-null; index 3 pairs with mask bit 8 in deserialize.
                if (output.shouldEncodeElementDefault(serialDesc, 3) || self.level != null) {
                    output.encodeNullableSerializableElement(
                        serialDesc,
                        3,
                        IntSerializer,
                        self.level
                    )
                }
                if (output.shouldEncodeElementDefault(serialDesc, 4) ||
                    self.speed != null
                ) {
                    // speed follows the same rule at index 4, which pairs with mask bit 16.
                    output.encodeNullableSerializableElement(
                        serialDesc,
                        4,
                        DoubleSerializer,
                        self.speed
                    )
                }
                if (
                    output.shouldEncodeElementDefault(serialDesc, 5) ||
                    self.source != null
                ) {
                    output.encodeNullableSerializableElement(
                        serialDesc,
                        5,
                        StringSerializer,
                        self.source
                    )
                }
            }
        }

        /**
         * Serializer for Location with six optional elements. Unknown indices are rejected, and
         * absent elements become null.
         */
        @Suppress("NON_SERIALIZABLE_CLASS_IN_SERIALIZABLE_CLASS")
        object LocationSerializer : GeneratedSerializer<Location> {
            /**
             * The count 6 must match the six addElement calls and the six entries of
             * childSerializers(); isMockLocation has no element here.
             */
            override val descriptor: SerialDescriptor =
                PluginGeneratedSerialDescriptor(
                    "net.belteria.tracking.Event.Location",
                    this,
                    6
                ).apply {
                    addElement(
                        "wgs84",
                        true
                    )
                    addElement(
                        "accuracy",
                        true
                    )
                    addElement(
                        "altitude",
                        true
                    )
                    addElement(
                        "level",
                        true
                    )
                    addElement(
                        "speed",
                        true
                    )
                    addElement(
                        "source",
                        true
                    )
                }

            /**
             * Follows the same three steps as the other serializers: open the structure, call
             * writeSelf, close the structure.
             */
            override fun serialize(
                encoder: Encoder,
                value: Location
            ) {
                val output = encoder.beginStructure(descriptor)
                writeSelf(value, output, descriptor)
                output.endStructure(descriptor)
            }

            /**
             * No element is required, so an empty object decodes to a Location with all nulls and
             * isMockLocation false.
             */
            override fun deserialize(
                decoder: Decoder
            ): Location {
                var flag = true
                val input = decoder.beginStructure(descriptor)
                // Gains bit (1 shl index) for each element read. For example, speed (index 4) and
                // source (index 5) give 16 or 32 = 48.
                var bitMask0 = 0
                var wgs84: Coordinate? = null
                var accuracy: Int? = null
                var altitude: Double? = null
                var level: Int? = null
                var speed: Double? = null
                var source: String? = null
                loop@ while (flag) {
                    when (val index =
                        input.decodeElementIndex(descriptor)) {
                        -1 -> flag = false
                        0 -> {
                            // A null on input here still sets bit 1 and stores null, which the
                            // constructor passes through unchanged.
                            wgs84 = input.decodeNullableSerializableElement(
                                descriptor,
                                0,
                                CoordinateSerializer,
                                wgs84
                            )
                            bitMask0 = bitMask0 or 1
                        }
                        1 -> {
                            accuracy =
                                input.decodeNullableSerializableElement(
                                    descriptor,
                                    1,
                                    IntSerializer,
                                    accuracy
                                )
                            bitMask0 = bitMask0 or 2
                        }
                        2 -> {
                            altitude =
                                input.decodeNullableSerializableElement(
                                    descriptor,
                                    2,
                                    DoubleSerializer,
                                    altitude
                                )
                            bitMask0 = bitMask0 or 4
                        }
                        3 -> {
                            level = input.decodeNullableSerializableElement(
                                descriptor,
                                3,
                                IntSerializer,
                                level
                            )
                            bitMask0 = bitMask0 or 8
                        }
                        4 -> {
                            speed =
                                input.decodeNullableSerializableElement(
                                    descriptor,
                                    4,
                                    DoubleSerializer,
                                    speed
                                )
                            bitMask0 = bitMask0 or 16
                        }
                        5 -> {
                            source =
                                input.decodeNullableSerializableElement(
                                    descriptor, 5,
                                    StringSerializer,
                                    source
                                )
                            bitMask0 = bitMask0 or 32
                        }
                        else -> throw UnknownFieldException(
                            index
                        )
                    }
                }

                // The structure is closed before the Location is constructed.
                input.endStructure(descriptor)
                // The mask comes first, then the six values, in the order of the secondary
                // constructor's parameters.
                return Location(
                    bitMask0,
                    wgs84,
                    accuracy,
                    altitude,
                    level,
                    speed,
                    source
                )
            }

            /**
             * Element serializers in index order, each nullable to match the nullable properties.
             */
            override fun childSerializers():
                    Array<KSerializer<*>> {
                return arrayOf(
                    CoordinateSerializer.nullable,
                    IntSerializer.nullable,
                    DoubleSerializer.nullable,
                    IntSerializer.nullable,
                    DoubleSerializer.nullable,
                    StringSerializer.nullable
                )
            }
        }
    }

    /**
     * Holds pressure_kPA and estimatedHeight as optional Double elements; either may be absent or
     * null on the wire.
     */
    @Serializable(with = Altitude.AltitudeSerializer::class)
    data class Altitude(
        val pressure_kPA: Double? = null,
        val estimatedHeight: Double? = null
    ) {
        /**
         * seen0 bit 1 keeps pressure_kPA and bit 2 keeps estimatedHeight; with seen0 = 2 the
         * result is Altitude(null, estimatedHeight).
         */
        constructor(
            seen0: Int,
            pressure_kPA: Double?,
            estimatedHeight: Double?
        ) : this(
            if ((seen0 and 1) == 0) null else pressure_kPA,
            if ((seen0 and 2) == 0) null else estimatedHeight
        )

        companion object {

            // Writes each Double only when it is non-null or the encoder asks for defaults; an
            // Altitude with both values null writes an empty structure.
            fun writeSelf(
                self: Altitude,
                output: CompositeEncoder,
                serialDesc: SerialDescriptor
            ) {
                if (
                    output.shouldEncodeElementDefault(serialDesc, 0) ||
                    self.pressure_kPA != null
                ) {
                    output.encodeNullableSerializableElement(
                        serialDesc,
                        0,
                        DoubleSerializer,
                        self.pressure_kPA
                    )
                }
                if (output.shouldEncodeElementDefault(serialDesc, 1) ||
                    self.estimatedHeight != null
                ) {
                    output.encodeNullableSerializableElement(
                        serialDesc,
                        1,
                        DoubleSerializer,
                        self.estimatedHeight
                    )
                }
            }
        }

        @Suppress("NON_SERIALIZABLE_CLASS_IN_SERIALIZABLE_CLASS")
        object AltitudeSerializer : GeneratedSerializer<Altitude> {
            /**
             * Two optional elements; their order fixes indices 0 and 1, which writeSelf and
             * deserialize use.
             */
            override val descriptor: SerialDescriptor =
                PluginGeneratedSerialDescriptor(
                    "net.belteria.tracking.Event.Altitude",
                    this,
                    2
                ).apply {
                    addElement(
                        "pressure_kPA",
                        true
                    )
                    addElement(
                        "estimatedHeight",
                        true
                    )
                }

            override fun serialize(
                encoder: Encoder,
                value: Altitude
            ) {
                val output = encoder.beginStructure(descriptor)
                writeSelf(value, output, descriptor)
                output.endStructure(descriptor)
            }

            /**
             * Reads up to two elements in any order; an empty structure yields Altitude(null,
             * null).
             */
            override fun deserialize(
                decoder: Decoder
            ): Altitude {
                var flag = true
                var bitMask0 = 0
                val input = decoder.beginStructure(descriptor)
                var pressure_kPA: Double? = null
                var estimatedHeight: Double? = null
                loop@ while (flag) {
                    when (val index =
                        input.decodeElementIndex(descriptor)) {
                        -1 -> flag = false
                        0 -> {
                            pressure_kPA =
                                input.decodeNullableSerializableElement(
                                    descriptor,
                                    0,
                                    DoubleSerializer,
                                    pressure_kPA
                                )
                            bitMask0 = bitMask0 or 1
                        }
                        1 -> {
                            estimatedHeight =
                                input.decodeNullableSerializableElement(
                                    descriptor,
                                    1,
                                    DoubleSerializer,
                                    estimatedHeight
                                )
                            bitMask0 = bitMask0 or 2
                        }
                        else -> throw UnknownFieldException(
                            index
                        )
                    }
                }

                input.endStructure(descriptor)
                // The constructor applies the mask and keeps only values whose bit was set.
                return Altitude(
                    bitMask0,
                    pressure_kPA,
                    estimatedHeight
                )
            }

            /**
             * Both elements use a nullable Double serializer, matching the property types.
             */
            override fun childSerializers():
                    Array<KSerializer<*>> {
                return arrayOf(DoubleSerializer.nullable, DoubleSerializer.nullable)
            }
        }
    }

    /**
     * Accelerometer samples as a required list of Double; the list's length and contents are not
     * checked here.
     */
    @Serializable(with = Accelerometer.AccelerometerSerializer::class)
    data class Accelerometer(val data: List<Double>) {
        /**
         * Only one element exists, so seen0 must have bit 0 set. A structure without data raises
         * MissingFieldException through throwMissingFieldException. The NullPointerException after
         * it only gives the branch a Nothing type.
         */
        constructor(seen0: Int, data: List<Double>?) : this(
            if (1 != (seen0 and 1)) {
                throwMissingFieldException(seen0, 1, AccelerometerSerializer.descriptor)
                throw NullPointerException()
            } else {
                data!!
            }
        )

        companion object {

            fun writeSelf(
                self: Accelerometer,
                output: CompositeEncoder,
                serialDesc: SerialDescriptor
            ) {
                // data has no default, so it is written on every call through the list serializer
                // at childSerializers[0].
                output.encodeSerializableElement(
                    serialDesc,
                    0,
                    childSerializers[0]!!,
                    self.data
                )
            }

            // A single list serializer for Doubles, cast to KSerializer<Any>. writeSelf passes it
            // the list directly, and deserialize casts its result back to List<Double>?.
            private val childSerializers: Array<KSerializer<Any>?> =
                arrayOf(
                    ArrayListSerializer(DoubleSerializer) as KSerializer<Any>
                )
        }

        /**
         * Serializer for Accelerometer with one required element named data.
         */
        object AccelerometerSerializer : GeneratedSerializer<Accelerometer> {
            override val descriptor: SerialDescriptor =
                PluginGeneratedSerialDescriptor(
                    "net.belteria.tracking.Event.Accelerometer",
                    this,
                    1
                ).apply {
                    // false marks data as required, which the seen0 constructor enforces.
                    addElement("data", false)
                }

            override fun serialize(
                encoder: Encoder,
                value: Accelerometer
            ) {
                val output = encoder.beginStructure(descriptor)
                writeSelf(value, output, descriptor)
                output.endStructure(descriptor)
            }

            /**
             * Reads the data list; any index other than 0 is rejected.
             */
            override fun deserialize(decoder: Decoder): Accelerometer {
                var flag = true
                var bitMask0 = 0
                val input = decoder.beginStructure(descriptor)
                var data: List<Double>? = null
                loop@ while (flag) {
                    when (val index =
                        input.decodeElementIndex(descriptor)) {
                        -1 -> flag = false
                        // Assigning 1 instead of OR-ing is enough because bit 0 is the only bit in
                        // use; a repeated data element just sets it again.
                        0 -> {
                            data =
                                input.decodeSerializableElement(
                                    descriptor,
                                    0,
                                    childSerializers[0]!!,
                                    data
                                ) as List<Double>?
                            bitMask0 = 1
                        }
                        else -> throw UnknownFieldException(
                            index
                        )
                    }
                }

                input.endStructure(descriptor)
                // The constructor throws MissingFieldException when data never appeared in the
                // input.
                return Accelerometer(
                    bitMask0,
                    data
                )
            }

            /**
             * Reuses the same list serializer instance as writeSelf and deserialize.
             */
            override fun childSerializers(): Array<KSerializer<*>> =
                arrayOf(childSerializers[0]!!)
        }
    }

    /**
     * A stop near the device. Nine elements go on the wire; isTransferStation is not among them,
     * so it is never written and a decoded StopInfo has it null. omc is a non-null Int whose
     * default is 0.
     */
    @Serializable(with = StopInfo.StopInfoSerializer::class)
    data class StopInfo(
        val id: String? = null,
        val parentId: String? = null,
        val name: String? = null,
        val parentName: String? = null,
        val distance: Double? = null,
        val level: Int? = null,
        val omc: Int = 0,
        val nets: List<Net>? = null,
        val coordinate: Coordinate? = null,
        val isTransferStation: Boolean? = null
    ) {
        /**
         * Takes nine element values; bits 1 to 256 map to id through coordinate. Bit 64 controls
         * omc, which falls back to 0 when the bit is clear. For example, seen0 = 64 + 4 = 68 keeps
         * only name and omc. The trailing null fills isTransferStation.
         */
        constructor(
            seen0: Int,
            id: String?,
            parentId: String?,
            name: String?,
            parentName: String?,
            distance: Double?,
            level: Int?,
            omc: Int,
            nets: List<Net>?,
            coordinate: Coordinate?
        ) : this(
            if ((seen0 and 1) == 0) null else id,
            if ((seen0 and 2) == 0) null else parentId,
            if ((seen0 and 4) == 0) null else name,
            if ((seen0 and 8) == 0) null else parentName,
            if ((seen0 and 16) == 0) null else distance,
            if ((seen0 and 32) == 0) null else level,
            if ((seen0 and 64) == 0) 0 else omc,
            if ((seen0 and 128) == 0) null else nets,
            if ((seen0 and 256) == 0) null else coordinate,
            null
        )

        companion object {

            // Writes the nine elements in index order into an open structure. The nullable ones
            // are skipped while null unless the encoder asks for defaults at their index.
            fun writeSelf(
                self: StopInfo,
                output: CompositeEncoder,
                serialDesc: SerialDescriptor
            ) {
                if (
                    output.shouldEncodeElementDefault(serialDesc, 0) ||
                    self.id != null
                ) {
                    output.encodeNullableSerializableElement(
                        serialDesc,
                        0,
                        StringSerializer,
                        self.id
                    )
                }
                if (
                    output.shouldEncodeElementDefault(serialDesc, 1) ||
                    self.parentId != null
                ) {
                    output.encodeNullableSerializableElement(
                        serialDesc,
                        1,
                        StringSerializer,
                        self.parentId
                    )
                }
                if (
                    output.shouldEncodeElementDefault(serialDesc, 2) ||
                    self.name != null
                ) {
                    output.encodeNullableSerializableElement(
                        serialDesc,
                        2,
                        StringSerializer,
                        self.name
                    )
                }
                if (
                    output.shouldEncodeElementDefault(serialDesc, 3) ||
                    self.parentName != null
                ) {
                    output.encodeNullableSerializableElement(
                        serialDesc,
                        3,
                        StringSerializer,
                        self.parentName
                    )
                }
                if (
                    output.shouldEncodeElementDefault(serialDesc, 4) ||
                    self.distance != null
                ) {
                    output.encodeNullableSerializableElement(
                        serialDesc,
                        4,
                        DoubleSerializer,
                        self.distance
                    )
                }
                if (
                    output.shouldEncodeElementDefault(serialDesc, 5) ||
                    self.level != null
                ) {
                    output.encodeNullableSerializableElement(
                        serialDesc,
                        5,
                        IntSerializer,
                        self.level
                    )
                }
                // omc is written only when it is nonzero or output.shouldEncodeElementDefault(serialDesc, 7) is true. A
                // missing omc decodes as 0, so the value survives a round trip.
                if (
                    output.shouldEncodeElementDefault(serialDesc, 7) ||
                    self.omc != 0
                ) {
                    output.encodeIntElement(serialDesc, 6, self.omc)
                }
                // nets is a list of Net objects, and each Net requires both name and zones; a
                // nested Net missing either makes the whole StopInfo fail to decode.
                if (
                    output.shouldEncodeElementDefault(serialDesc, 7) ||
                    self.nets != null
                ) {
                    output.encodeNullableSerializableElement(
                        serialDesc,
                        7,
                        childSerializers[7]!!,
                        self.nets
                    )
                }
                // coordinate uses the same CoordinateSerializer that Location uses for wgs84.
                if (
                    output.shouldEncodeElementDefault(serialDesc, 8) ||
                    self.coordinate != null
                ) {
                    output.encodeNullableSerializableElement(
                        serialDesc,
                        8,
                        CoordinateSerializer,
                        self.coordinate
                    )
                }
            }

            // Only index 7 (nets) needs a list serializer; the other eight slots stay null because
            // their serializers are used directly.
            private val childSerializers: Array<KSerializer<Any>?> = arrayOf(
                null, null, null, null, null,
                null, null,
                ArrayListSerializer(Net.serializer()) as KSerializer<Any>,
                null
            )
        }

        /**
         * A named net with a list of Int zones; both elements are required.
         */
        @Serializable(with = Net.NetSerializer::class)
        data class Net(
            val name: String,
            val zones: List<Int>
        ) {
            /**
             * Unlike the other seen0 constructors, this one takes name first and the mask second,
             * matching NetSerializer's call. Mask 3 requires bit 1 (name) and bit 2 (zones); with
             * seen0 = 1 the exception names zones.
             */
            constructor(name: String?, seen0: Int, zones: List<Int>?) : this(
                if (3 != (seen0 and 3)) {
                    throwMissingFieldException(seen0, 3, NetSerializer.descriptor)
                    throw NullPointerException()
                } else {
                    // Both non-null assertions hold once bits 0 and 1 are set, because each decode
                    // branch stores a non-null value before setting its bit.
                    name!!
                },
                zones!!
            )

            companion object {

                fun writeSelf(
                    self: Net,
                    output: CompositeEncoder,
                    serialDesc: SerialDescriptor
                ) {
                    // name is a non-null String written as a primitive string element.
                    output.encodeStringElement(
                        serialDesc,
                        0,
                        self.name
                    )
                    // zones is written through the Int list serializer at childSerializers[1].
                    output.encodeSerializableElement(
                        serialDesc,
                        1,
                        childSerializers[1]!!,
                        self.zones
                    )
                }

                // Index 1 holds the Int list serializer; index 0 stays null because name uses
                // encodeStringElement directly.
                private val childSerializers:
                        Array<KSerializer<Any>?> =
                    arrayOf(
                        null,
                        ArrayListSerializer(IntSerializer) as KSerializer<Any>)
            }

            @Suppress(
                "NON_SERIALIZABLE_CLASS_IN_SERIALIZABLE_CLASS"
            )
            /**
             * Serializer for Net with two required elements.
             */
            object NetSerializer : GeneratedSerializer<Net> {
                /**
                 * The two string literals join into one serial name for this nested type.
                 */
                override val descriptor: SerialDescriptor =
                    PluginGeneratedSerialDescriptor(
                        "net.belteria.tracking.Event.StopInfo" +
                                ".Net",
                        this,
                        2
                    ).apply {
                        // Both elements are marked required, matching the mask 3 check in the Net
                        // constructor.
                        addElement("name", false)
                        addElement("zones", false)
                    }

                override fun serialize(
                    encoder: Encoder,
                    value: Net
                ) {
                    val output =
                        encoder.beginStructure(descriptor)
                    writeSelf(
                        value,
                        output,
                        descriptor
                    )
                    output.endStructure(descriptor)
                }

                /**
                 * Reads name and zones in any order and leaves the presence check to the
                 * constructor.
                 */
                override fun deserialize(
                    decoder: Decoder
                ): Net {
                    var flag = true
                    var bitMask0 = 0
                    val input =
                        decoder.beginStructure(descriptor)
                    var name: String? = null
                    var zones: List<Int>? = null
                    loop@ while (flag) {
                        when (val index =
                            input.decodeElementIndex(descriptor)) {
                            -1 -> flag = false
                            0 -> {
                                // decodeStringElement returns a non-null String, so name is
                                // non-null once bit 0 is set.
                                name = input.decodeStringElement(
                                    descriptor,
                                    0
                                )
                                bitMask0 =
                                    bitMask0 or 1
                            }
                            1 -> {
                                zones =
                                    input.decodeSerializableElement(
                                        descriptor,
                                        1,
                                        childSerializers[1]!!,
                                        zones
                                    ) as List<Int>?
                                bitMask0 =
                                    bitMask0 or 2
                            }
                            else -> throw UnknownFieldException(
                                index
                            )
                        }
                    }

                    input.endStructure(descriptor)
                    // Arguments go name, mask, zones, which is the order the Net secondary
                    // constructor declares.
                    return Net(
                        name,
                        bitMask0,
                        zones
                    )
                }

                /**
                 * StringSerializer for name and the shared Int list serializer for zones; neither
                 * is nullable because both properties are non-null.
                 */
                override fun childSerializers():
                        Array<KSerializer<*>> =
                    arrayOf(
                        StringSerializer,
                        childSerializers[1]!!)
            }
        }

        /**
         * Serializer for StopInfo with nine optional elements.
         */
        @Suppress("NON_SERIALIZABLE_CLASS_IN_SERIALIZABLE_CLASS")
        object StopInfoSerializer : GeneratedSerializer<StopInfo> {
            /**
             * Nine elements, a count that must match the addElement calls, writeSelf's indices and
             * the nine entries of childSerializers().
             */
            override val descriptor: SerialDescriptor =
                PluginGeneratedSerialDescriptor(
                    "net.belteria.tracking.Event.StopInfo",
                    this,
                    9
                ).apply {
                    addElement("id", true)
                    addElement("parentId", true)
                    addElement("name", true)
                    addElement("parentName", true)
                    addElement("distance", true)
                    addElement("level", true)
                    // omc is optional even though its property is non-null; when it is absent, the
                    // constructor substitutes 0.
                    addElement("omc", true)
                    addElement("nets", true)
                    addElement("coordinate", true)
                }

            override fun serialize(
                encoder: Encoder,
                value: StopInfo
            ) {
                val output = encoder.beginStructure(descriptor)
                writeSelf(value, output, descriptor)
                output.endStructure(descriptor)
            }

            /**
             * Reads the nine elements in any order; absent ones become null, or 0 for omc.
             */
            override fun deserialize(
                decoder: Decoder
            ): StopInfo {
                val input = decoder.beginStructure(descriptor)
                // Local alias for the companion's list serializers, used by the nets branch.
                val childSerializers = Companion.childSerializers
                var coordinate: Coordinate? = null
                var bitMask0 = 0
                var id: String? = null
                var parentId: String? = null
                var name: String? = null
                var parentName: String? = null
                var distance: Double? = null
                var level: Int? = null
                var nets: List<Net>? = null
                var omc: Int
                var flag = true
                // Starts at 0 so the variable has a value even when omc never appears; the
                // constructor also maps a clear bit 64 to 0.
                omc = 0
                loop@ while (flag) {
                    when (val index =
                        input.decodeElementIndex(descriptor)) {
                        -1 -> flag = false
                        0 -> {
                            id = input.decodeNullableSerializableElement(
                                descriptor,
                                0,
                                StringSerializer,
                                id
                            )
                            bitMask0 = bitMask0 or 1
                        }
                        1 -> {
                            parentId =
                                input.decodeNullableSerializableElement(
                                    descriptor,
                                    1,
                                    StringSerializer,
                                    parentId
                                )
                            bitMask0 = bitMask0 or 2
                        }
                        2 -> {
                            name = input.decodeNullableSerializableElement(
                                descriptor,
                                2,
                                StringSerializer,
                                name
                            )
                            bitMask0 = bitMask0 or 4
                        }
                        3 -> {
                            parentName =
                                input.decodeNullableSerializableElement(
                                    descriptor,
                                    3,
                                    StringSerializer,
                                    parentName
                                )
                            bitMask0 = bitMask0 or 8
                        }
                        4 -> {
                            distance =
                                input.decodeNullableSerializableElement(
                                    descriptor,
                                    4,
                                    DoubleSerializer,
                                    distance
                                )
                            bitMask0 = bitMask0 or 16
                        }
                        5 -> {
                            level =
                                input.decodeNullableSerializableElement(
                                    descriptor,
                                    5,
                                    IntSerializer,
                                    level
                                )
                            bitMask0 = bitMask0 or 32
                        }
                        6 -> {
                            // omc is read with decodeIntElement, which has no null case, unlike
                            // the nullable elements around it.
                            omc = input.decodeIntElement(
                                descriptor,
                                6
                            )
                            bitMask0 = bitMask0 or 64
                        }
                        7 -> {
                            // The result of the Net list serializer is cast back to List<Net>?;
                            // the cast is unchecked at run time.
                            nets =
                                input.decodeNullableSerializableElement(
                                    descriptor,
                                    7,
                                    childSerializers[7]!!,
                                    nets
                                ) as List<Net>?
                            bitMask0 = bitMask0 or 128
                        }
                        8 -> {
                            coordinate =
                                input.decodeNullableSerializableElement(
                                    descriptor,
                                    8,
                                    CoordinateSerializer,
                                    coordinate
                                )
                            bitMask0 = bitMask0 or 256
                        }
                        else -> throw UnknownFieldException(
                            index
                        )
                    }
                }

                input.endStructure(descriptor)
                // Passes the mask and nine element values; the constructor fills isTransferStation
                // with null.
                return StopInfo(
                    bitMask0,
                    id,
                    parentId,
                    name,
                    parentName,
                    distance,
                    level,
                    omc,
                    nets,
                    coordinate
                )
            }

            /**
             * Uses the same local alias as deserialize. omc gets the non-nullable IntSerializer,
             * while every other slot is nullable.
             */
            override fun childSerializers(): Array<KSerializer<*>> {
                val childSerializers =
                    Companion.childSerializers
                return arrayOf(
                    StringSerializer.nullable,
                    StringSerializer.nullable,
                    StringSerializer.nullable,
                    StringSerializer.nullable,
                    DoubleSerializer.nullable,
                    IntSerializer.nullable,
                    IntSerializer,
                    childSerializers[7]!!.nullable,
                    CoordinateSerializer.nullable
                )
            }
        }
    }

    /**
     * Battery level as a single required Double; no range is enforced here.
     */
    @Serializable(with = BatteryInfo.BatteryInfoSerializer::class)
    data class BatteryInfo(val percent: Double) {
        /**
         * percent is a primitive Double and cannot carry a null, so only the mask tells whether it
         * was read. Without bit 0 the constructor throws rather than keeping the 0.0 placeholder.
         */
        constructor(seen0: Int, percent: Double) : this(
            if (1 != (seen0 and 1)) {
                throwMissingFieldException(seen0, 1, BatteryInfoSerializer.descriptor)
                throw NullPointerException()
            } else {
                percent
            }
        )

        companion object {

            fun writeSelf(
                self: BatteryInfo,
                output: CompositeEncoder,
                serialDesc: SerialDescriptor
            ) {
                // percent is written on every call as a Double element.
                output.encodeDoubleElement(
                    serialDesc,
                    0,
                    self.percent
                )
            }
        }

        @Suppress("NON_SERIALIZABLE_CLASS_IN_SERIALIZABLE_CLASS")
        object BatteryInfoSerializer : GeneratedSerializer<BatteryInfo> {
            override val descriptor: SerialDescriptor =
                PluginGeneratedSerialDescriptor(
                    "net.belteria.tracking.Event.BatteryInfo",
                    this,
                    1
                ).apply {
                    // Marked required, matching the mask check in the seen0 constructor.
                    addElement("percent", false)
                }

            override fun serialize(
                encoder: Encoder,
                value: BatteryInfo
            ) {
                val output = encoder.beginStructure(descriptor)
                writeSelf(value, output, descriptor)
                output.endStructure(descriptor)
            }

            override fun deserialize(decoder: Decoder): BatteryInfo {
                var flag = true
                var bitMask0 = 0
                val input = decoder.beginStructure(descriptor)
                // A placeholder only; it ends up in a BatteryInfo only if element 0 was read and
                // set the mask.
                var percent = 0.0
                loop@ while (flag) {
                    when (val index =
                        input.decodeElementIndex(descriptor)) {
                        -1 -> flag = false
                        0 -> {
                            percent =
                                input.decodeDoubleElement(
                                    descriptor, 0
                                )
                            // With a single element, assigning 1 to the mask is enough.
                            bitMask0 = 1
                        }
                        else -> throw UnknownFieldException(
                            index
                        )
                    }
                }

                input.endStructure(descriptor)
                return BatteryInfo(
                    bitMask0,
                    percent
                )
            }

            /**
             * One non-nullable Double serializer, matching the property type.
             */
            override fun childSerializers(): Array<KSerializer<*>> = arrayOf(DoubleSerializer)
        }
    }

    /**
     * A vehicle seen nearby. lineName, direction and id form the data class identity. nextStop,
     * bytes and connectible are mutable properties that still go on the wire as elements 3 to 5.
     */
    @Serializable(with = VehicleInfo.VehicleInfoSerializer::class)
    data class VehicleInfo(
        val lineName: String? = null,
        val direction: String? = null,
        val id: String? = null
    ) {
        // Not part of equals/hashCode, only the identifying fields above are
        var nextStop: String? = null
        /**
         * mode is not among the descriptor's elements, so it is not written and a decoded
         * VehicleInfo has it null.
         */
        var mode: String? = null
        var bytes: String? = null
        /**
         * Encoded through Connectible.serializer(), so that serializer decides what a connectible
         * looks like on the wire.
         */
        var connectible: Connectible? = null
        /**
         * Set by now() whenever an instance is built, including by the decoder, and never written
         * out, so on a decoded vehicle it holds the decoding time.
         */
        var firstSeenAt = now()

        /**
         * Used by VehicleInfoSerializer.deserialize. The first three bits go to the primary
         * constructor, and bits 8, 16 and 32 decide in the body whether nextStop, bytes and
         * connectible keep their decoded values. For example, seen0 = 9 keeps only lineName and
         * nextStop.
         */
        constructor(
            seen0: Int,
            lineName: String?,
            direction: String?,
            id: String?,
            nextStop: String?,
            bytes: String?,
            connectible: Connectible?
        ) : this(
            if ((seen0 and 1) == 0) null else lineName,
            if ((seen0 and 2) == 0) null else direction,
            if ((seen0 and 4) == 0) null else id
        ) {
            // These assignments run after the primary constructor, which has already set
            // firstSeenAt through its initializer.
            this.nextStop = if ((seen0 and 8) == 0) null else nextStop
            this.bytes = if ((seen0 and 16) == 0) null else bytes
            this.connectible = if ((seen0 and 32) == 0) null else connectible
        }

        /**
         * Replaces the data class toString so the mutable nextStop and bytes show up and
         * connectible is shortened to the codes of its services.
         */
        override fun toString(): String {
            // An absent connectible and an absent service list both print as an empty list.
            val services = connectible?.services?.map { it.code } ?: emptyList()
            return "VehicleInfo(lineName=$lineName, direction=$direction, id=$id, nextStop=$nextStop" +
                    ", services=$services, bytes=$bytes)"
        }

        companion object {

            /**
             * Writes six elements in index order. Indices 3 to 5 are mutable properties, so the
             * values they hold at serialization time are what goes out.
             */
            fun writeSelf(
                self: VehicleInfo,
                output: CompositeEncoder,
                serialDesc: SerialDescriptor
            ) {
                if (
                    output.shouldEncodeElementDefault(serialDesc, 0) ||
                    self.lineName != null
                ) {
                    output.encodeNullableSerializableElement(
                        serialDesc,
                        0,
                        StringSerializer,
                        self.lineName
                    )
                }
                if (
                    output.shouldEncodeElementDefault(serialDesc, 1) ||
                    self.direction != null
                ) {
                    output.encodeNullableSerializableElement(
                        serialDesc,
                        1,
                        StringSerializer,
                        self.direction
                    )
                }
                if (
                    output.shouldEncodeElementDefault(serialDesc, 2) ||
                    self.id != null
                ) {
                    output.encodeNullableSerializableElement(
                        serialDesc,
                        2,
                        StringSerializer,
                        self.id
                    )
                }
                if (
                    output.shouldEncodeElementDefault(serialDesc, 3) ||
                    self.nextStop != null
                ) {
                    output.encodeNullableSerializableElement(
                        serialDesc,
                        3,
                        StringSerializer,
                        self.nextStop
                    )
                }
                // The same rule applies as for the other fields: bytes is left out when it is
                // null, unless output.shouldEncodeElementDefault(serialDesc, 4) is true.
                if (
                    output.shouldEncodeElementDefault(serialDesc, 4) ||
                    self.bytes != null
                ) output.encodeNullableSerializableElement(
                    serialDesc,
                    4,
                    StringSerializer,
                    self.bytes
                )
                // connectible is nested through Connectible.serializer(), which is looked up on
                // each call.
                if (
                    output.shouldEncodeElementDefault(serialDesc, 5) ||
                    self.connectible != null
                ) {
                    output.encodeNullableSerializableElement(
                        serialDesc,
                        5,
                        Connectible.serializer(),
                        self.connectible
                    )
                }
            }
        }

        @Suppress("NON_SERIALIZABLE_CLASS_IN_SERIALIZABLE_CLASS")
        object VehicleInfoSerializer : GeneratedSerializer<VehicleInfo> {
            /**
             * Six optional elements; mode and firstSeenAt are not among them.
             */
            override val descriptor: SerialDescriptor =
                PluginGeneratedSerialDescriptor(
                    "net.belteria.tracking.Event.VehicleInfo",
                    this,
                    6
                ).apply {
                    addElement(
                        "lineName",
                        true
                    )
                    addElement(
                        "direction",
                        true
                    )
                    addElement("id", true)
                    addElement(
                        "nextStop",
                        true
                    )
                    addElement("bytes", true)
                    addElement(
                        "connectible",
                        true
                    )
                }

            override fun serialize(
                encoder: Encoder,
                value: VehicleInfo
            ) {
                val output = encoder.beginStructure(descriptor)
                writeSelf(value, output, descriptor)
                output.endStructure(descriptor)
            }

            /**
             * All six elements are optional, so an empty object yields a VehicleInfo with every
             * element null and firstSeenAt set by now().
             */
            override fun deserialize(
                decoder: Decoder
            ): VehicleInfo {
                var bitMask0 = 0
                var id: String? = null
                var nextStop: String? = null
                var bytes: String? = null
                var connectible: Connectible? = null
                var lineName: String? = null
                var direction: String? = null
                var flag = true
                val input =
                    decoder.beginStructure(descriptor)
                loop@ while (flag) {
                    when (val index =
                        input.decodeElementIndex(descriptor)) {
                        -1 -> flag = false
                        0 -> {
                            lineName =
                                input.decodeNullableSerializableElement(
                                    descriptor,
                                    0,
                                    StringSerializer,
                                    lineName
                                )
                            bitMask0 = bitMask0 or 1
                        }
                        1 -> {
                            direction =
                                input.decodeNullableSerializableElement(
                                    descriptor,
                                    1,
                                    StringSerializer,
                                    direction
                                )
                            bitMask0 = bitMask0 or 2
                        }
                        2 -> {
                            id = input.decodeNullableSerializableElement(
                                descriptor,
                                2,
                                StringSerializer,
                                id
                            )
                            bitMask0 = bitMask0 or 4
                        }
                        3 -> {
                            nextStop =
                                input.decodeNullableSerializableElement(
                                    descriptor,
                                    3,
                                    StringSerializer,
                                    nextStop
                                )
                            bitMask0 = bitMask0 or 8
                        }
                        4 -> {
                            bytes =
                                input.decodeNullableSerializableElement(
                                    descriptor,
                                    4,
                                    StringSerializer,
                                    bytes
                                )
                            bitMask0 = bitMask0 or 16
                        }
                        5 -> {
                            connectible =
                                input.decodeNullableSerializableElement(
                                    descriptor,
                                    5,
                                    Connectible.serializer(),
                                    connectible
                                )
                            bitMask0 = bitMask0 or 32
                        }
                        else -> throw UnknownFieldException(
                            index
                        )
                    }
                }

                input.endStructure(descriptor)
                // The constructor body applies the bits for elements 3 to 5 after the three
                // identity properties are set.
                return VehicleInfo(
                    bitMask0,
                    lineName,
                    direction,
                    id,
                    nextStop,
                    bytes,
                    connectible
                )
            }

            /**
             * Six nullable serializers in index order; the last one wraps
             * Connectible.serializer().
             */
            override fun childSerializers(): Array<KSerializer<*>> {
                return arrayOf(
                    StringSerializer.nullable, StringSerializer.nullable, StringSerializer.nullable,
                    StringSerializer.nullable, StringSerializer.nullable,
                    Connectible.serializer().nullable
                )
            }
        }
    }

    /**
     * A detected beacon. The first eight properties are required elements. distance is not in the
     * descriptor, so it is never written and a decoded BeaconInfo has it null.
     */
    @Serializable(with = BeaconInfo.BeaconInfoSerializer::class)
    data class BeaconInfo(
        val type: String,
        val uuid: String,
        val major: Int,
        val minor: Int,
        val globalId: String,
        val level: Int,
        val elevation: Int,
        val coord: GeoCoordinate,
        val distance: Double? = null
    ) {
        /**
         * Mask 255 covers bits 0 to 7, one per required element. For example, a beacon without
         * coord gives seen0 = 127, and 127 and 255 = 127 differs from 255, so the exception names
         * coord. The trailing null fills distance.
         */
        constructor(
            seen0: Int,
            type: String?,
            uuid: String?,
            major: Int,
            minor: Int,
            globalId: String?,
            level: Int,
            elevation: Int,
            coord: GeoCoordinate?
        ) : this(
            if (255 != (seen0 and 255)) {
                throwMissingFieldException(seen0, 255, BeaconInfoSerializer.descriptor)
                throw NullPointerException()
            } else {
                // The non-null assertions on type, uuid, globalId and coord hold once all eight
                // bits are set, because each of those branches stores a non-null value before
                // setting its bit.
                type!!
            },
            uuid!!,
            major,
            minor,
            globalId!!,
            level,
            elevation,
            coord!!,
            null
        )

        companion object {

            // Writes all eight elements unconditionally; none has a default, so there is no
            // shouldEncodeElementDefault check.
            fun writeSelf(
                self: BeaconInfo,
                output: CompositeEncoder,
                serialDesc: SerialDescriptor
            ) {
                // type, uuid and globalId use encodeStringElement, and major, minor, level and
                // elevation use encodeIntElement, all in index order.
                output.encodeStringElement(
                    serialDesc,
                    0,
                    self.type
                )
                output.encodeStringElement(
                    serialDesc,
                    1,
                    self.uuid
                )
                output.encodeIntElement(serialDesc, 2, self.major)
                output.encodeIntElement(serialDesc, 3, self.minor)
                output.encodeStringElement(
                    serialDesc,
                    4,
                    self.globalId
                )
                output.encodeIntElement(serialDesc, 5, self.level)
                output.encodeIntElement(serialDesc, 6, self.elevation)
                // coord is nested through GeoCoordinateSerializer, a different serializer from the
                // CoordinateSerializer used by Location and StopInfo.
                output.encodeSerializableElement(
                    serialDesc,
                    7,
                    GeoCoordinateSerializer,
                    self.coord
                )
            }
        }

        @Suppress("NON_SERIALIZABLE_CLASS_IN_SERIALIZABLE_CLASS")
        object BeaconInfoSerializer : GeneratedSerializer<BeaconInfo> {
            /**
             * Eight required elements, matching the 255 mask in the seen0 constructor.
             */
            override val descriptor: SerialDescriptor =
                PluginGeneratedSerialDescriptor(
                    "net.belteria.tracking.Event.BeaconInfo",
                    this,
                    8
                ).apply {
                    addElement("type", false)
                    addElement("uuid", false)
                    addElement("major", false)
                    addElement("minor", false)
                    addElement(
                        "globalId",
                        false
                    )
                    addElement("level", false)
                    addElement(
                        "elevation",
                        false
                    )
                    addElement("coord", false)
                }

            override fun serialize(
                encoder: Encoder,
                value: BeaconInfo
            ) {
                val output = encoder.beginStructure(descriptor)
                writeSelf(value, output, descriptor)
                output.endStructure(descriptor)
            }

            /**
             * Reads the eight elements in any order; the constructor checks presence, not this
             * method.
             */
            override fun deserialize(
                decoder: Decoder
            ): BeaconInfo {
                val input = decoder.beginStructure(descriptor)
                var type: String? = null
                var bitMask0 = 0
                var uuid: String? = null
                // The Int elements start at 0 only as placeholders; a missing one still fails
                // through the mask check.
                var major = 0
                var minor = 0
                var globalId: String? = null
                var level = 0
                var elevation = 0
                var coord: GeoCoordinate? =
                    null
                var flag = true
                loop@ while (flag) {
                    when (val index =
                        input.decodeElementIndex(descriptor)) {
                        -1 -> flag = false
                        0 -> {
                            type =
                                input.decodeStringElement(descriptor, 0)
                            bitMask0 =
                                bitMask0 or 1
                        }
                        1 -> {
                            uuid = input.decodeStringElement(
                                descriptor,
                                1
                            )
                            bitMask0 =
                                bitMask0 or 2
                        }
                        2 -> {
                            major = input.decodeIntElement(
                                descriptor,
                                2
                            )
                            bitMask0 =
                                bitMask0 or 4
                        }
                        3 -> {
                            minor = input.decodeIntElement(
                                descriptor,
                                3
                            )
                            bitMask0 =
                                bitMask0 or 8
                        }
                        4 -> {
                            globalId =
                                input.decodeStringElement(
                                    descriptor,
                                    4
                                )
                            bitMask0 =
                                bitMask0 or 16
                        }
                        5 -> {
                            level =
                                input.decodeIntElement(
                                    descriptor,
                                    5
                                )
                            bitMask0 =
                                bitMask0 or 32
                        }
                        6 -> {
                            elevation =
                                input.decodeIntElement(
                                    descriptor,
                                    6
                                )
                            bitMask0 =
                                bitMask0 or 64
                        }
                        7 -> {
                            coord = input.decodeSerializableElement(
                                descriptor,
                                7,
                                GeoCoordinateSerializer,
                                coord
                            )
                            bitMask0 =
                                bitMask0 or 128
                        }
                        else -> throw UnknownFieldException(
                            index
                        )
                    }
                }

                input.endStructure(descriptor)
                // Passes the mask and eight values. A zero major with bit 4 set is a real value,
                // while bit 4 clear triggers the missing-field error whatever major holds.
                return BeaconInfo(
                    bitMask0,
                    type,
                    uuid,
                    major,
                    minor,
                    globalId,
                    level,
                    elevation,
                    coord
                )
            }

            /**
             * All non-nullable serializers, matching the required properties; coord uses
             * GeoCoordinateSerializer.
             */
            override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
                StringSerializer,
                StringSerializer,
                IntSerializer,
                IntSerializer,
                StringSerializer,
                IntSerializer,
                IntSerializer,
                GeoCoordinateSerializer
            )
        }
    }

}
