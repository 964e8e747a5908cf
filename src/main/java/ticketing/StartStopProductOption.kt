/*
 * Models a product option, keyed "StartStop" by default, that holds a chosen TicketStop, an
 * initial stop and an optional list of available stops, and converts it to and from
 * kotlinx.serialization formats. Callers set the choice through setSelection, read it through
 * value and reset it with clearActualData, while evaluate passes the whole option to
 * ProductOption.Evaluator. The serializer declares eleven optional elements in constructor order.
 * Decoding starts each local at the constructor default and overwrites only the elements that are
 * present. Encoding skips elements that still hold those defaults unless the format asks for them,
 * so the defaults appear in three places that must agree.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package ticketing

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.ArrayListSerializer
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import serializers.StringMapSerializer
import ticketing.data.TicketStop

@Serializable(with = StartStopProductOption.Serializer::class)
data class StartStopProductOption(
    override val optionKey: String = "StartStop",
    override val optionSubType: String = "",
    val isVisible: Boolean = true,
    override val isFixed: Boolean = false,
    override val isOptional: Boolean = false,
    override var isEnabled: Boolean = true,
    var filter: Map<String, String> = emptyMap(),
    var actualData: TicketStop? = null,
    val initialData: TicketStop? = null,
    val type: String? = null,
    var availableStops: List<TicketStop>? = null
) : ProductOption {

    /**
     * A non-null selection that is not a TicketStop fails the cast with ClassCastException. A null
     * selection clears the current choice.
     */
    override fun setSelection(selection: Any?) {
        actualData = selection as TicketStop?
    }

    override fun evaluate(): ProductOptionValidationResult {
        return ProductOption.Evaluator.evaluate(this)
    }

    /**
     * The default is reported from initialData, a val, so it does not change when the selection
     * changes.
     */
    override val defaultValue: Any?
        get() = initialData

    /**
     * Reads the mutable actualData, so it reflects the latest setSelection or clearActualData
     * call.
     */
    override val value: Any?
        get() = actualData

    /**
     * Has the same effect as setSelection(null).
     */
    fun clearActualData() {
        actualData = null
    }

    companion object {
        // Only the availableStops element needs a shared serializer instance; the other slots stay empty.
        internal val elementSerializers = arrayOf(
            null, null, null, null, null, null, null, null, null, null,
            ArrayListSerializer(TicketStop.Serializer)
        )

        fun serializer(): KSerializer<StartStopProductOption> {
            return StartStopProductOption.Serializer;
        }
    }

    object Serializer : GeneratedSerializer<StartStopProductOption> {
        /**
         * All eleven elements pass true as the optional flag, so any of them may be absent from
         * input. The position of each addElement call is the index that childSerializers,
         * deserialize and the encoder use for that element.
         */
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("net.belteria.ticketing.StartStopProductOption", this, 11)
                .apply {
                    addElement("optionKey", true)
                    addElement("optionSubType", true)
                    addElement("isVisible", true)
                    addElement("isFixed", true)
                    addElement("isOptional", true)
                    addElement("isEnabled", true)
                    addElement("filter", true)
                    addElement("actualData", true)
                    addElement("initialData", true)
                    addElement("type", true)
                    addElement("availableStops", true)
                }

        /**
         * Entries 7 to 10 are wrapped with nullable because those properties accept null. Entry 10
         * reuses the shared list serializer, which is the only non-null slot in
         * elementSerializers, so the !! there holds.
         */
        override fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf(
                StringSerializer, StringSerializer, BooleanSerializer,
                BooleanSerializer, BooleanSerializer, BooleanSerializer, StringMapSerializer,
                TicketStop.Serializer.nullable,
                TicketStop.Serializer.nullable, StringSerializer.nullable,
                elementSerializers[10]!!.nullable
            )
        }

        override fun deserialize(decoder: Decoder): StartStopProductOption {
            val descriptor: SerialDescriptor = descriptor
            val compositeDecoder = decoder.beginStructure(descriptor);
            // Elements missing from the input keep their default values.
            var option_key: String = "StartStop"
            var option_sub_type: String = ""
            var is_visible: Boolean = true
            var is_fixed: Boolean = false
            var is_optional: Boolean = false
            var is_enabled: Boolean = true
            // Starts as null rather than emptyMap and becomes an empty map at construction time
            // when the element is absent.
            var filter: Map<String, String>? = null
            var actual_data: TicketStop? = null
            var initial_data: TicketStop? = null
            var type: String? = null
            var available_stops: List<TicketStop>? = null
            var flag: Boolean = true

            while (flag) {
                // A result of -1 ends the loop, and any index outside 0 to 10 throws
                // UnknownFieldException.
                var elementIndex: Int = compositeDecoder.decodeElementIndex(descriptor)

                when (elementIndex) {
                    -1 -> flag = false

                    0 -> {
                        option_key = compositeDecoder.decodeStringElement(descriptor, 0)
                    }
                    1 -> {
                        option_sub_type = compositeDecoder.decodeStringElement(descriptor, 1)
                    }
                    2 -> {
                        is_visible = compositeDecoder.decodeBooleanElement(descriptor, 2)
                    }
                    3 -> {
                        is_fixed = compositeDecoder.decodeBooleanElement(descriptor, 3)
                    }
                    4 -> {
                        is_optional = compositeDecoder.decodeBooleanElement(descriptor, 4)
                    }
                    5 -> {
                        is_enabled = compositeDecoder.decodeBooleanElement(descriptor, 5)
                    }
                    6 -> {
                        // The current value is passed as the previous value for the decoder to
                        // use. It is null unless this element appeared earlier in the input.
                        filter =
                            compositeDecoder.decodeSerializableElement(descriptor, 6, StringMapSerializer, filter)
                    }
                    7 -> {
                        actual_data =
                            compositeDecoder.decodeNullableSerializableElement(
                                descriptor, 7,
                                TicketStop.Serializer, actual_data
                            )
                    }
                    8 -> {
                        initial_data =
                            compositeDecoder.decodeNullableSerializableElement(
                                descriptor, 8,
                                TicketStop.Serializer, initial_data
                            )
                    }
                    9 -> {
                        type =
                            compositeDecoder.decodeNullableSerializableElement(
                                descriptor, 9,
                                StringSerializer, type
                            )
                    }
                    10 -> {
                        // Reads with the same list serializer that childSerializers reports, so an
                        // explicit null in the input gives a null list rather than an empty one.
                        available_stops =
                            compositeDecoder.decodeNullableSerializableElement(
                                descriptor,
                                10, elementSerializers[10]!!, available_stops
                            )
                    }

                    else -> throw UnknownFieldException(elementIndex)
                }
            }

            compositeDecoder.endStructure(descriptor);
            // Arguments follow constructor order. For example, input whose only element is
            // isEnabled set to false yields optionKey "StartStop", an empty filter, null stops and
            // null data, with isEnabled false.
            return StartStopProductOption(
                option_key, option_sub_type, is_visible, is_fixed,
                is_optional, is_enabled, filter ?: emptyMap(), actual_data, initial_data, type, available_stops
            )
        }

        override fun serialize(encoder: Encoder, value: StartStopProductOption) {
            val descriptor: SerialDescriptor = descriptor
            var compositeEncoder = encoder.beginStructure(descriptor);
            silenceWarnings(compositeEncoder, value, descriptor)
            compositeEncoder.endStructure(descriptor)
        }

        // Writes an element only when it differs from its default, unless the format asks for defaults.
        private fun silenceWarnings(
            output: CompositeEncoder,
            self: StartStopProductOption,
            serialDesc: SerialDescriptor
        ) {
            // Each check mirrors the constructor default. For example, optionKey is written only
            // when it is not "StartStop", so decoding the reduced output restores the same value.
            if (output.shouldEncodeElementDefault(serialDesc, 0) || self.optionKey != "StartStop")
                output.encodeStringElement(serialDesc, 0, self.optionKey)
            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.optionSubType != "")
                output.encodeStringElement(serialDesc, 1, self.optionSubType)
            // The boolean defaults differ: isVisible and isEnabled default to true and are written
            // only when false, while isFixed and isOptional default to false and are written only
            // when true.
            if (output.shouldEncodeElementDefault(serialDesc, 2) || !self.isVisible)
                output.encodeBooleanElement(serialDesc, 2, self.isVisible)
            if (output.shouldEncodeElementDefault(serialDesc, 3) || self.isFixed)
                output.encodeBooleanElement(serialDesc, 3, self.isFixed)
            if (output.shouldEncodeElementDefault(serialDesc, 4) || self.isOptional)
                output.encodeBooleanElement(serialDesc, 4, self.isOptional)
            if (output.shouldEncodeElementDefault(serialDesc, 5) || !self.isEnabled)
                output.encodeBooleanElement(serialDesc, 5, self.isEnabled)
            // Uses structural map equality, so any non-empty filter is written and any empty map
            // is skipped whatever its concrete type.
            if (output.shouldEncodeElementDefault(serialDesc, 6) || self.filter != emptyMap<String, String>())
                output.encodeSerializableElement(serialDesc, 6, StringMapSerializer, self.filter)
            // The four nullable elements are written only when non-null, unless the format asks
            // for defaults, in which case an explicit null is encoded.
            if (output.shouldEncodeElementDefault(serialDesc, 7) || self.actualData != null)
                output.encodeNullableSerializableElement(
                    serialDesc,
                    7,
                    TicketStop.Serializer,
                    self.actualData
                )
            if (output.shouldEncodeElementDefault(serialDesc, 8) || self.initialData != null)
                output.encodeNullableSerializableElement(
                    serialDesc,
                    8,
                    TicketStop.Serializer,
                    self.initialData
                )
            if (output.shouldEncodeElementDefault(serialDesc, 9) || self.type != null)
                output.encodeNullableSerializableElement(serialDesc, 9, StringSerializer, self.type)
            // Uses elementSerializers[10], the same list serializer that deserialize reads with,
            // so the stops are written and read with the same serializer.
            if (output.shouldEncodeElementDefault(serialDesc, 10) || self.availableStops != null) output.encodeNullableSerializableElement(
                serialDesc,
                10,
                elementSerializers[10]!!,
                self.availableStops
            )
        }
    }
}
