// доступ к внутренним классам kotlinx.serialization, которые использует сгенерированный сериализатор
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package ticketing

import androidx.annotation.Keep
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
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
import ticketing.data.RelationForOrigDest

/**
 * The class keeps two separate relation values. initialData is fixed at construction and exposed
 * as defaultValue. actualData is changed through setSelection or setActualDataValue and exposed as
 * value. availableDataList holds the candidates offered for selection, and nothing in this class
 * checks that actualData is one of them. Every constructor parameter has a default, which is what
 * lets the serializer leave out any element.
 */
@Keep
/**
 * Опция продукта для выбора отношения (RelationForOrigDest) между пунктом отправления и назначения.
 */
data class RelationProductOption(
    override val optionKey: String = "RelationId",
    override val optionSubType: String = "RelationsForOrigDest",
    override val isFixed: Boolean = false,
    val isVisible: Boolean = true,
    override val isOptional: Boolean = false,
    private var isEnabled: Boolean = true,
    private val initialData: RelationForOrigDest? = null,
    private var actualData: RelationForOrigDest? = null,
    private var availableDataList: List<RelationForOrigDest> = emptyList()
) : TicketOptionVariant {
    /**
     * Returns the relation the option was created with; no setter in this class changes
     * initialData, so it stays the starting point while actualData moves.
     */
    override val defaultValue: Any?
        get() = initialData

    override val value: Any?
        get() = actualData

    override fun setSelection(selection: Any?) {
        // The nullable cast accepts null, so passing null clears the selection; an object of any
        // other type throws ClassCastException before actualData is touched.
        val selected = selection as RelationForOrigDest?
        actualData = selected
    }

    override fun evaluate(): ProductOptionValidationResult {
        // Validation is handed to Requirement.Evaluator with the whole option, so the result
        // depends on whichever fields that evaluator reads from this instance.
        return Requirement.Evaluator.evaluate(this)
    }

    /**
     * Returns the same object as value, but typed, so callers need no cast.
     */
    fun getActualData(): RelationForOrigDest? {
        return actualData
    }

    fun getAvailableDataList(): List<RelationForOrigDest> {
        return availableDataList
    }

    /**
     * Unlike setSelection this takes a typed argument, so no runtime cast can fail here.
     */
    fun setActualDataValue(actualData: RelationForOrigDest?) {
        this.actualData = actualData
    }

    /**
     * Stores the given list reference directly, without copying it.
     */
    fun setAvailableDataList(availableDataList: List<RelationForOrigDest>) {
        this.availableDataList = availableDataList
    }

    override fun setEnabled(enabled: Boolean) {
        this.isEnabled = true
    }

    override fun toString(): String {
        return "RelationIdRelationsForOrigDestProductOption(optionKey=$optionKey, optionSubType=$optionSubType, " +
            "isFixed=$isFixed, isVisible=$isVisible, isOptional=$isOptional, isEnabled=$isEnabled, " +
            "initialData=$initialData, actualData=$actualData, availableDataList=$availableDataList)"
    }

    /**
     * The companion holds the per-element serializer table and writeSelf, and Serializer below
     * uses both.
     */
    companion object {
        // отдельный сериализатор нужен только для availableDataList
        private val childSerializers: Array<KSerializer<*>?> = arrayOf(
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            ArrayListSerializer(RelationForOrigDest.Serializer)
        )
        /**
         * Returns the same shared array on every call. Index 8 is its only non-null entry, and
         * writeSelf, deserialize and childSerializers all read that entry by index, so the array
         * order must match the descriptor's element order.
         */
        fun getSerializers(): Array<KSerializer<*>?> {
            return childSerializers
        }

        /**
         * Lets callers reach the serializer through the companion, as with plugin-generated
         * classes.
         */
        fun serializer(): kotlinx.serialization.KSerializer<RelationProductOption> {
            return Serializer
        }
        /**
         * Writes elements in descriptor order, 0 to 8. An element is written only when the format
         * asks for defaults or the value differs from its constructor default. So an unchanged,
         * freshly built option encodes as an empty structure under a format that skips defaults.
         */
        fun writeSelf(
            self: RelationProductOption,
            output: CompositeEncoder,
            serialDesc: SerialDescriptor
        ) {
            // Example: with defaults not requested, an optionKey of "RelationId" is skipped, while
            // "Other" is written at index 0.
            if (output.shouldEncodeElementDefault(serialDesc, 0) || self.optionKey != "RelationId") run {
                output.encodeStringElement(serialDesc, 0, self.optionKey)
            }
            if (output.shouldEncodeElementDefault(
                    serialDesc,
                    1
                ) || self.optionSubType != "RelationsForOrigDest"
            ) run {
                output.encodeStringElement(serialDesc, 1, self.optionSubType)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 2) || self.isFixed) run {
                output.encodeBooleanElement(
                    serialDesc,
                    2,
                    self.isFixed
                )
            }
            // isVisible defaults to true, so the test is negated: only false is written unless
            // defaults are requested. isEnabled at index 5 follows the same rule.
            if (output.shouldEncodeElementDefault(serialDesc, 3) || !self.isVisible) run {
                output.encodeBooleanElement(
                    serialDesc,
                    3,
                    self.isVisible
                )
            }
            if (output.shouldEncodeElementDefault(serialDesc, 4) || self.isOptional) run {
                output.encodeBooleanElement(
                    serialDesc,
                    4,
                    self.isOptional
                )
            }
            if (output.shouldEncodeElementDefault(serialDesc, 5) || !self.isEnabled) run {
                output.encodeBooleanElement(
                    serialDesc,
                    5,
                    self.isEnabled
                )
            }
            // Both relation fields default to null, so a non-null value forces the write. The
            // nullable encoder also lets a null be written when defaults are requested.
            if (output.shouldEncodeElementDefault(
                    serialDesc,
                    6
                ) || self.initialData != null
            ) run {
                output.encodeNullableSerializableElement(
                    serialDesc,
                    6,
                    RelationForOrigDest.Serializer,
                    self.initialData
                )
            }
            if (output.shouldEncodeElementDefault(
                    serialDesc,
                    7
                ) || self.actualData != null
            ) run {
                output.encodeNullableSerializableElement(
                    serialDesc,
                    7,
                    RelationForOrigDest.Serializer,
                    self.actualData
                )
            }
            // The comparison uses list equality, so any empty list counts as the default, whatever
            // its concrete type.
            if (output.shouldEncodeElementDefault(
                    serialDesc,
                    8
                ) || self.availableDataList != emptyList<RelationForOrigDest>()
            ) run {
                // The cast is needed because the table is typed KSerializer<*>. Entry 8 is the
                // ArrayListSerializer of RelationForOrigDest built in the companion.
                output.encodeSerializableElement(
                    serialDesc,
                    8,
                    getSerializers()[8] as KSerializer<List<RelationForOrigDest>>,
                    self.availableDataList
                )
            }
        }
    }

    /**
     * serialize hands all element writing to writeSelf, so the default-skipping rules live in one
     * place and this object adds only the structure bracketing.
     */
    @Keep
    object Serializer : GeneratedSerializer<RelationProductOption> {
        /**
         * The descriptor declares nine elements, each flagged optional, which matches the
         * all-defaults constructor. Its element indices are the ones writeSelf and deserialize
         * use.
         */
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("net.belteria.ticketing.RelationIdRelationsForOrigDestProductOption", this, 9).apply {
                addElement("optionKey", true)
                addElement("optionSubType", true)
                addElement("isFixed", true)
                addElement("isVisible", true)
                addElement("isOptional", true)
                addElement("isEnabled", true)
                addElement("initialData", true)
                addElement("actualData", true)
                addElement("availableDataList", true)
            }


        override fun serialize(encoder: Encoder, obj: RelationProductOption) {
            // Element writes must sit between beginStructure and endStructure; formats emit their
            // object delimiters at those two calls.
            val compositeEncoder = encoder.beginStructure(descriptor)
            writeSelf(obj, compositeEncoder, descriptor)
            compositeEncoder.endStructure(descriptor)
        }

        /**
         * Decodes elements in whatever order the input gives them and records each index seen as a
         * bit in a mask. After the loop it builds the instance, putting the constructor default in
         * place of every unseen field.
         */
        override fun deserialize(decoder: Decoder): RelationProductOption {
            var bitMask0: Int
            var optionKey: String?
            var optionSubType: String?
            var isFixed: Boolean
            var isVisible: Boolean
            var isOptional: Boolean
            var isEnabled: Boolean
            var initialData: Any?
            var actualData: Any?
            var availableDataList: List<RelationForOrigDest>?
            val decoderInput: CompositeDecoder = decoder.beginStructure(descriptor)
            val serializers: Array<KSerializer<*>?> =
                getSerializers()
            var decoding = true
            // Each element sets bit (1 shl index), from 1 for optionKey up to 256 for
            // availableDataList. Example: input holding only isFixed and actualData gives 4 or 128
            // = 132.
            var bits = 0
            optionKey = null
            optionSubType = null
            // These starting values are not what an absent field receives, because the mask picks
            // the constructor default instead. That matters for isVisible and isEnabled, whose
            // placeholders are false but whose defaults are true.
            isFixed = false
            isVisible = false
            isOptional = false
            isEnabled = false
            initialData = null
            actualData = null
            availableDataList = null
            while (decoding) {
                // decodeElementIndex returns -1 once the structure ends. Any other index outside
                // 0..8 raises UnknownFieldException.
                when (val i = decoderInput.decodeElementIndex(descriptor)) {
                    -1 -> decoding = false
                    0 -> {
                        optionKey = decoderInput.decodeStringElement(descriptor, 0)
                        bits = bits or 1
                    }
                    1 -> {
                        optionSubType = decoderInput.decodeStringElement(descriptor, 1)
                        bits = bits or 2
                    }
                    2 -> {
                        isFixed = decoderInput.decodeBooleanElement(descriptor, 2)
                        bits = bits or 4
                    }
                    3 -> {
                        isVisible = decoderInput.decodeBooleanElement(descriptor, 3)
                        bits = bits or 8
                    }
                    4 -> {
                        isOptional = decoderInput.decodeBooleanElement(descriptor, 4)
                        bits = bits or 16
                    }
                    5 -> {
                        isEnabled = decoderInput.decodeBooleanElement(descriptor, 5)
                        bits = bits or 32
                    }
                    6 -> {
                        // The earlier value is passed as the previous value, so a format that
                        // merges repeated keys can build on it; otherwise a repeated key simply
                        // overwrites it.
                        initialData = decoderInput.decodeNullableSerializableElement(
                            descriptor,
                            6,
                            RelationForOrigDest.Serializer,
                            initialData
                        )
                        // The bits for indices 6 and 7 are set but not read when building the
                        // result. An absent relation stays null, which is also its default.
                        bits = bits or 64
                    }
                    7 -> {
                        actualData = decoderInput.decodeNullableSerializableElement(
                            descriptor,
                            7,
                            RelationForOrigDest.Serializer,
                            actualData
                        )
                        bits = bits or 128
                    }
                    8 -> {
                        availableDataList = decoderInput.decodeSerializableElement(
                            descriptor,
                            8,
                            serializers[8]!!,
                            availableDataList
                        ) as List<RelationForOrigDest>?
                        bits = bits or 256
                    }
                    else -> throw UnknownFieldException(i)
                }
            }
            // Example: with a mask of 132, isFixed and actualData are taken from the input,
            // optionKey becomes "RelationId" and isEnabled becomes true. The !! on optionKey and
            // availableDataList holds because their bits are set only right after a value is
            // decoded.
            bitMask0 = bits
            decoderInput.endStructure(descriptor)
            // поля, отсутствующие во входных данных, получают значения по умолчанию
            return RelationProductOption(
                if ((bitMask0 and 1) == 0) "RelationId" else optionKey!!,
                if ((bitMask0 and 2) == 0) "RelationsForOrigDest" else optionSubType!!,
                if ((bitMask0 and 4) == 0) false else isFixed,
                if ((bitMask0 and 8) == 0) true else isVisible,
                if ((bitMask0 and 16) == 0) false else isOptional,
                if ((bitMask0 and 32) == 0) true else isEnabled,
                initialData as RelationForOrigDest?,
                actualData as RelationForOrigDest?,
                if ((bitMask0 and 256) == 0) emptyList() else availableDataList!!
            )
        }


        /**
         * Returns one serializer per element in descriptor order. The two relation entries are
         * wrapped as nullable because those fields accept null. Index 8 reuses the shared
         * ArrayListSerializer, so encoding and decoding use the same list serializer.
         */
        override fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf(
                StringSerializer,
                StringSerializer,
                BooleanSerializer,
                BooleanSerializer,
                BooleanSerializer,
                BooleanSerializer,
                RelationForOrigDest.Serializer.nullable,
                RelationForOrigDest.Serializer.nullable,
                getSerializers()[8]!!
            )
        }
    }
}
