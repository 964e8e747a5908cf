/*
 * Models a selectable product-instance option for ProductOption2. It keeps an initial selection, a
 * current selection and the list of choices, and it serializes itself through its own KSerializer
 * object. setSelection stores a choice in actualData, which value exposes; defaultValue exposes
 * initialData; evaluate hands the whole object to Evaluator. All ten properties have defaults, so
 * the serializer marks every element optional, skips values still at their default when writing,
 * and restores defaults for keys that are absent when reading. The companion's serializers array
 * supplies the list serializer that writeSelf, deserialize and childSerializers all use.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package ticketing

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
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import ticketing.data.ProductInstance

@Serializable(with = RelationIdProductInstanceProductionOption.ProductionOptionSerializer::class)
data class RelationIdProductInstanceProductionOption(
    override val optionKey: String = "RelationId",
    override val optionSubType: String = "ProductInstance",
    override val isFixed: Boolean = false,
    val isVisible: Boolean = true,
    override val isOptional: Boolean = false,
    private var isEnabled: Boolean = true,
    val initialData: ProductInstance? = null,
    var actualData: ProductInstance? = null,
    var priceLevel: String = "",
    var availableDataList: List<ProductInstance> = emptyList(),
) : ProductOption2 {

    /**
     * Both getters return the backing properties directly, so a change to actualData, through
     * setSelection or by direct assignment, shows up in value at once.
     */
    override val defaultValue: Any?
        get() = initialData

    override val value: Any?
        get() = actualData

    override fun setSelection(selectionValue: Any?) {
        // The cast throws ClassCastException for a non-null value of any other type; null clears
        // the selection.
        actualData = selectionValue as ProductInstance?
    }

    override fun evaluate(): EvaluationResult {
        return Evaluator.evaluate(this)
    }

    // Always re-enables the option, whatever value is passed in.
    override fun setEnabled(enabled: Boolean) {
        isEnabled = true
    }

    object ProductionOptionSerializer : GeneratedSerializer<RelationIdProductInstanceProductionOption> {
        /**
         * The private isEnabled is still listed as element 5, so its state survives a round trip
         * through the serializer.
         */
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.belteria.ticketing.RelationIdProductInstanceProductionOption", this, 10).apply {
            addElement("optionKey", true)
            addElement("optionSubType", true)
            addElement("isFixed", true)
            addElement("isVisible", true)
            addElement("isOptional", true)
            addElement("isEnabled", true)
            addElement("initialData", true)
            addElement("actualData", true)
            addElement("priceLevel", true)
            addElement("availableDataList", true)
        }

        override fun serialize(encoder: Encoder, obj: RelationIdProductInstanceProductionOption) {
            val serialDesc = descriptor
            val shouldWrite = encoder.beginStructure(serialDesc)
            RelationIdProductInstanceProductionOption.writeSelf(obj, shouldWrite, serialDesc)
            shouldWrite.endStructure(serialDesc)
        }

        override fun deserialize(decoder: Decoder): RelationIdProductInstanceProductionOption {
            val serialDesc = descriptor
            val shouldRead = decoder.beginStructure(serialDesc)
            // Only slot 9 of this array is non-null; the other indices use fixed serializers
            // written inline.
            val typesToLoad = serializers
            var field = false
            // Each decoded index i sets bit 1 shl i, from 1 for optionKey up to 512 for
            // availableDataList; for example, input with only isFixed and priceLevel gives flags =
            // 4 or 256 = 260.
            var flags = 0

            var param1: String? = null
            var param2: String? = null
            // These booleans start as false, but a placeholder is used only when its flag bit is
            // set, so isVisible and isEnabled still default to true when absent.
            var param3 = false
            var param4 = false
            var param5 = false
            var param6 = false
            var param7: ProductInstance? = null
            var param8: ProductInstance? = null
            var param9: String? = null
            var param10: List<ProductInstance>? = null

            loop@ while (!field) {
                when (val index = shouldRead.decodeElementIndex(serialDesc)) {
                    CompositeDecoder.DECODE_DONE -> field = true
                    0 -> {
                        param1 = shouldRead.decodeStringElement(serialDesc, 0)
                        flags = flags or 1
                    }
                    1 -> {
                        param2 = shouldRead.decodeStringElement(serialDesc, 1)
                        flags = flags or 2
                    }
                    2 -> {
                        param3 = shouldRead.decodeBooleanElement(serialDesc, 2)
                        flags = flags or 4
                    }
                    3 -> {
                        param4 = shouldRead.decodeBooleanElement(serialDesc, 3)
                        flags = flags or 8
                    }
                    4 -> {
                        param5 = shouldRead.decodeBooleanElement(serialDesc, 4)
                        flags = flags or 16
                    }
                    5 -> {
                        param6 = shouldRead.decodeBooleanElement(serialDesc, 5)
                        flags = flags or 32
                    }
                    6 -> {
                        param7 = shouldRead.decodeNullableSerializableElement(serialDesc, 6, ProductInstance.ProductInstanceSerializer, param7)
                        flags = flags or 64
                    }
                    7 -> {
                        param8 = shouldRead.decodeNullableSerializableElement(serialDesc, 7, ProductInstance.ProductInstanceSerializer, param8)
                        flags = flags or 128
                    }
                    8 -> {
                        // priceLevel is read as a non-null string, unlike initialData and
                        // actualData, which go through nullable reads.
                        param9 = shouldRead.decodeStringElement(serialDesc, 8)
                        flags = flags or 256
                    }
                    9 -> {
                        // The list serializer comes from the companion array and is cast, because
                        // the array stores it with a star-projected type.
                        param10 = shouldRead.decodeSerializableElement(serialDesc, 9,
                                typesToLoad[9] as KSerializer<List<ProductInstance>>, param10)
                        flags = flags or 512
                    }
                    else -> throw UnknownFieldException(index)
                }
            }

            shouldRead.endStructure(serialDesc)
            // Each argument takes the decoded value only when its bit is set and otherwise repeats
            // the constructor default, so an empty object yields the same option as calling the
            // constructor with no arguments.
            return RelationIdProductInstanceProductionOption(
                    optionKey = if ((flags and 1) == 0) "RelationId" else param1!!,
                    optionSubType = if ((flags and 2) == 0) "ProductInstance" else param2!!,
                    isFixed = if ((flags and 4) == 0) false else param3,
                    isVisible = if ((flags and 8) == 0) true else param4,
                    isOptional = if ((flags and 16) == 0) false else param5,
                    isEnabled = if ((flags and 32) == 0) true else param6,
                    initialData = if ((flags and 64) == 0) null else param7,
                    actualData = if ((flags and 128) == 0) null else param8,
                    priceLevel = if ((flags and 256) == 0) "" else param9!!,
                    availableDataList = if ((flags and 512) == 0) emptyList() else param10!!
            )
        }

        /**
         * serializers[9]!! depends on slot 9 being filled when the companion is initialised.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
                StringSerializer,
                StringSerializer,
                BooleanSerializer,
                BooleanSerializer,
                BooleanSerializer,
                BooleanSerializer,
                ProductInstance.ProductInstanceSerializer.nullable,
                ProductInstance.ProductInstanceSerializer.nullable,
                StringSerializer,
                serializers[9]!!
        )
    }

    companion object {

        /**
         * Indexed by element position so it lines up with the descriptor; the same
         * ArrayListSerializer instance is reused for every encode and decode of availableDataList.
         */
        private val serializers: Array<KSerializer<*>?> = arrayOf<KSerializer<*>?>(
            null, null, null, null, null, null, null, null, null, ArrayListSerializer(ProductInstance.ProductInstanceSerializer)
        )

        /**
         * Each element is written when the encoder asks for defaults or when the value differs
         * from its constructor default; for example, under a format that omits defaults, an option
         * whose only change is priceLevel = "A" writes just element 8.
         */
        fun writeSelf(self: RelationIdProductInstanceProductionOption, output: CompositeEncoder, serialDesc: SerialDescriptor) {

            if (output.shouldEncodeElementDefault(serialDesc, 0) || self.optionKey != "RelationId")
                output.encodeStringElement(serialDesc, 0, self.optionKey)

            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.optionSubType != "ProductInstance")
                output.encodeStringElement(serialDesc, 1, self.optionSubType)

            if (output.shouldEncodeElementDefault(serialDesc, 2) || self.isFixed != false)
                output.encodeBooleanElement(serialDesc, 2, self.isFixed)

            if (output.shouldEncodeElementDefault(serialDesc, 3) || self.isVisible != true)
                output.encodeBooleanElement(serialDesc, 3, self.isVisible)

            if (output.shouldEncodeElementDefault(serialDesc, 4) || self.isOptional != false)
                output.encodeBooleanElement(serialDesc, 4, self.isOptional)

            if (output.shouldEncodeElementDefault(serialDesc, 5) || self.isEnabled != true)
                output.encodeBooleanElement(serialDesc, 5, self.isEnabled)

            if (output.shouldEncodeElementDefault(serialDesc, 6) || self.initialData != null)
                output.encodeNullableSerializableElement(serialDesc, 6, ProductInstance.ProductInstanceSerializer, self.initialData)

            if (output.shouldEncodeElementDefault(serialDesc, 7) || self.actualData != null)
                output.encodeNullableSerializableElement(serialDesc, 7, ProductInstance.ProductInstanceSerializer, self.actualData)

            if (output.shouldEncodeElementDefault(serialDesc, 8) || self.priceLevel != "")
                output.encodeStringElement(serialDesc, 8, self.priceLevel)

            // The list is compared by content with a new empty list, so any empty list counts as
            // the default and is skipped.
            if (output.shouldEncodeElementDefault(serialDesc, 9) || self.availableDataList != emptyList<ProductInstance>())
                output.encodeSerializableElement(serialDesc, 9, serializers[9] as KSerializer<List<ProductInstance>>, self.availableDataList)

        }
    }
}
