/*
 * Properties holds a ticket's free-form property map plus three typed entries: a validity
 * condition and the default and option tariff product lists. Its companion serializer converts
 * between this shape and one flat JSON object. On decode, the three known keys become typed
 * objects and every other key becomes a String or List<String> in the map; on encode, typed
 * entries and map entries are merged back into one object. The getters read specific keys from
 * that map as strings or ints.
 */
package ticketing.data

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import app.logging.TaggedLogger

@Serializable(with = Properties.Companion::class)
class Properties(
    val map: Map<String, Any>? = null,

    /**
     * validity condition entity containing the properties related to the validity of the ticket.<br>
     * can be null.
     */
    val validityCondition: ValidityCondition? = null,

    val tariffProductDefault: ArrayList<TariffProduct>? = null,
    val tariffProductOption: ArrayList<TariffProduct>? = null,
) {

    /**
     * Each map getter yields null when the map is null or the key is absent, and otherwise the
     * value's toString().
     */
    val eavCode get() = map?.get("EAV Kode")?.toString()

    /**
     * True only when the stored value is the string "true"; decoded JSON booleans are stored as
     * their content, so true becomes "true" and matches.
     */
    val isImprintDeviceId get() = (map?.get("imprintDeviceId") == "true")
    /**
     * "numberOfUnits" wins over "units_per_trip" when both exist; a non-numeric value such as
     * "abc" is logged and gives null instead of throwing.
     */
    val numberOfUnits get() = try {
        if (map != null) when {
            map.containsKey("numberOfUnits") -> map["numberOfUnits"].toString().toInt()
            map.containsKey("units_per_trip") -> map["units_per_trip"].toString().toInt()
            else -> null
        } else null
    } catch (e: NumberFormatException) {
        TaggedLogger("Ticketing").debug { "error while parsing sessionIntervalCount: $e" }
        null
    }

    val priceLevelCode get() = map?.get("priceLevelCode")?.toString()
    val priceLevelPrintText get()  = map?.get("priceLevelPrintText")?.toString()
    val priceLevelPublished get()  = map?.get("priceLevelPublished")?.toString()

    val productId  get() = map?.get("productID")?.toString()
    /**
     * This getter converts with toInt() and has no catch, so a non-numeric value throws
     * NumberFormatException to the caller.
     */
    val totalUnits  get() = map?.get("totalUnits")?.toString()?.toInt()
    val travellersIndividuals get() = map?.get("travellers_individuals")?.toString()
    val validityForActivation get() = map?.get("validityForActivation")?.toString()

    override fun toString(): String =
        "Properties(map=$map, validityCondition=$validityCondition, tariffProductDefault" +
                "=$tariffProductDefault, tariffProductOption=$tariffProductOption)"

    /**
     * Equality covers the same four fields that hashCode combines, so equal instances always
     * produce equal hashes.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Properties) return false

        if (map != other.map) return false
        if (validityCondition != other.validityCondition) return false
        if (tariffProductDefault != other.tariffProductDefault) return false
        if (tariffProductOption != other.tariffProductOption) return false

        return true
    }

    override fun hashCode(): Int {
        var result = map?.hashCode() ?: 0
        result = 31 * result + (validityCondition?.hashCode() ?: 0)
        result = 31 * result + (tariffProductDefault?.hashCode() ?: 0)
        result = 31 * result + (tariffProductOption?.hashCode() ?: 0)
        return result
    }

    /**
     * Serializes the known entries as typed objects and all other map entries as
     * strings or string lists.
     */
    companion object : KSerializer<Properties> {
        override val descriptor: SerialDescriptor = buildClassSerialDescriptor("Properties")

        override fun serialize(encoder: Encoder, value: Properties) {
            // Both directions cast to the JSON encoder or decoder, so this serializer works only
            // with the Json format and throws a ClassCastException with any other.
            val jsonEncoder = encoder as JsonEncoder
            val conv = Json { ignoreUnknownKeys = true }
            val map = hashMapOf<String, JsonElement>()

            // Typed entries are put first, so a map entry with the same key, written in the loop
            // below, replaces them in the output.
            value.validityCondition?.let {  map["validityCondition"] = conv.encodeToJsonElement(ValidityCondition.serializer(), value.validityCondition) }
            value.tariffProductDefault?.let { map["tariffProductDefault"] = JsonArray(value.tariffProductDefault.map { conv.encodeToJsonElement(TariffProduct.serializer(), it) })  }
            value.tariffProductOption?.let { map["tariffProductOption"] = JsonArray(value.tariffProductOption.map { conv.encodeToJsonElement(TariffProduct.serializer(), it) }) }

            // Map values must be a String or a List of Strings; any other value fails the cast and
            // throws.
            value.map?.forEach { (key, v) ->
                when (v) {
                    is String -> map[key] = JsonPrimitive(v)
                    else -> map[key]= JsonArray((v as List<*>).map { JsonPrimitive(it as String) })
                }
            }

            jsonEncoder.encodeJsonElement(JsonObject(map))
        }

        override fun deserialize(decoder: Decoder): Properties {
            val jsonDecoder = decoder as JsonDecoder
            val attributes = jsonDecoder.decodeJsonElement().jsonObject
            val conv = Json { ignoreUnknownKeys = true }
            var map: HashMap<String, Any>? = null
            var validityCondition: ValidityCondition? = null
            var tariffProductDefault: ArrayList<TariffProduct>? = null
            var tariffProductOption: ArrayList<TariffProduct>? = null

            // The three known keys are consumed with continue and never reach the map.
            for ((key, value) in attributes) {
                when (key) {
                    "tariffProductDefault" -> {
                        // A JSON null here leaves the field null rather than creating an empty
                        // list.
                        if (value is JsonNull) continue
                        tariffProductDefault = arrayListOf()
                        for (element in value.jsonArray) tariffProductDefault.add(conv.decodeFromJsonElement(TariffProduct.serializer(), element))
                        continue
                    }

                    "tariffProductOption" -> {
                        if (value is JsonNull) continue
                        tariffProductOption = arrayListOf()
                        for (element in value.jsonArray) tariffProductOption.add(conv.decodeFromJsonElement(TariffProduct.serializer(), element))
                        continue
                    }

                    "validityCondition" -> {
                        // The nullable serializer lets an explicit JSON null give a null
                        // condition.
                        validityCondition = conv.decodeFromJsonElement(ValidityCondition.serializer().nullable, value)
                        continue
                    }
                }
                // The map is created lazily, so an object holding only the known keys, or no keys
                // at all, decodes with map == null.
                if (map == null) map = hashMapOf()

                // Nested objects are logged and dropped, so such keys never appear in the map.
                when (value) {
                    is JsonPrimitive -> {
                        // Primitives are stored by their content, so 3 becomes "3" and a JSON null
                        // becomes "null".
                        value.jsonPrimitive.content.also { map[key] = it }
                    }
                    is JsonArray -> {
                        // An array is kept only when it is empty or all its elements are non-null
                        // primitives, so ["a", 1] gives ["a", "1"]. An array such as ["a", null]
                        // is logged and skipped.
                        if (value.jsonArray.isEmpty() || value.jsonArray.all { it is JsonPrimitive && it.jsonPrimitive.contentOrNull != null })
                            map[key] = value.jsonArray.map { it.jsonPrimitive.content }
                        else TaggedLogger("Properties").warnSerializer {"mapping error in key of property map $key" }
                    }
                    is JsonObject -> TaggedLogger("Properties").warnSerializer { "type error in key of property map $key" }
                }
            }

            // Any field whose key was absent keeps its null default here.
            return Properties(map, validityCondition, tariffProductDefault, tariffProductOption)
        }
    }
}
