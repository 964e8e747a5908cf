/*
 * Converts a JSON object of mixed-type properties to and from a Properties value, using a
 * hand-written serializer that works only with JSON encoders and decoders. serialize collects JSON
 * elements in one map. It writes each known field under its wire key only when the field is set,
 * then the tariff zones under prefixed keys, and the free-form map last. deserialize walks the
 * object's entries once and routes each key to a known field, to the tariff-zone map or to the
 * free-form map. Values of the wrong shape are logged or skipped where the code handles them, and
 * throw elsewhere.
 */
package net.belteria.efa.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import net.belteria.common.logger.Logging

/**
 * Properties of mixed types, or an empty JSON object "{}".
 *
 * Known keys are mapped to fields; "STOP_TARIFF_ZONES:<zone>" keys go to [stopTariffZones],
 * and every other key ends up in [map] as a string or a list of strings.
 */
@Serializable(with = Properties.Companion::class)
data class Properties(
    val distance: Double = -1.0,

    val occupancy: String? = null,

    val coordInfoDetails: CoordInfoDetails? = null,
    val downloads: List<Download>? = null,

    val areaGid: String? = null,
    val stopGlobalId: String? = null,
    val stopId: String? = null,
    val stopMajorMeans: String? = null,
    val stopMeansList: List<Int>? = null,
    val stopNameWithPlace: String? = null,
    val stopSurroundingMap: List<String>? = null,
    val stopTariffZones: Map<String, List<String>>? = null,

    val map: Map<String, Any> = mapOf(),
) {

    /**
     * The companion is the serializer named in the class annotation. Both methods work on
     * JsonElement trees, so the descriptor declares no elements.
     */
    companion object : KSerializer<Properties> {
        override val descriptor = buildClassSerialDescriptor("Properties")
        override fun serialize(encoder: Encoder, value: Properties) {
            // With any encoder that is not a JsonEncoder, this cast throws ClassCastException.
            val jsonOutput = encoder as JsonEncoder
            // Nested types are encoded through this separate Json instance, so the outer encoder's
            // configuration does not apply to them.
            val json = Json { ignoreUnknownKeys = true }

            // Later puts overwrite earlier ones. The free-form map is written last, so a map key
            // such as "stopId" replaces the field value written before it. Output key order
            // follows HashMap iteration, not insertion order.
            val map = hashMapOf<String, JsonElement>()
            // A distance of 0.0 is written, while -1.0 or any other negative value is omitted.
            if (value.distance >= 0.0) map.put("distance", JsonPrimitive(value.distance))
            if (!value.occupancy.isNullOrEmpty()) map.put("occupancy", JsonPrimitive(value.occupancy))
            if (value.coordInfoDetails != null) {
                map.put("coordInfoDetails", json.encodeToJsonElement(CoordInfoDetails.serializer(), value.coordInfoDetails))
            }
            if (!value.downloads.isNullOrEmpty()) {
                map.put("downloads", json.encodeToJsonElement(ListSerializer(Download.serializer()), value.downloads))
            }
            // Wire keys mix upper snake case (STOP_GLOBAL_ID) and camel case (areaGid, stopId),
            // and deserialize matches the same spellings.
            if (!value.stopGlobalId.isNullOrEmpty()) map.put("STOP_GLOBAL_ID", JsonPrimitive(value.stopGlobalId))
            if (!value.areaGid.isNullOrEmpty()) map.put("areaGid", JsonPrimitive(value.areaGid))
            if (!value.stopId.isNullOrEmpty()) map.put("stopId", JsonPrimitive(value.stopId))
            if (!value.stopMajorMeans.isNullOrEmpty()) map.put("STOP_MAJOR_MEANS", JsonPrimitive(value.stopMajorMeans))
            // Inside run, map.put reaches the local JSON map, while map { } calls the list's own
            // map function on the receiver. The Ints are written as JSON numbers.
            value.stopMeansList?.run {
                if (!isNullOrEmpty()) {
                    map.put("STOP_MEANS_LIST", JsonArray(map { JsonPrimitive(it) }))
                }
            }
            if (!value.stopNameWithPlace.isNullOrEmpty()) {
                map.put("STOP_NAME_WITH_PLACE", JsonPrimitive(value.stopNameWithPlace))
            }
            value.stopSurroundingMap?.run {
                if (!isNullOrEmpty()) {
                    map.put("STOP_SURROUNDING_MAP", JsonArray(map { JsonPrimitive(it) }))
                }
            }
            // Every zone is written, even one with an empty list. For example, zone "A" with
            // ["1","2"] becomes "STOP_TARIFF_ZONES:A": ["1","2"].
            value.stopTariffZones?.forEach { stopTariffZone ->
                map.put("STOP_TARIFF_ZONES:${stopTariffZone.key}", JsonArray(stopTariffZone.value.map { JsonPrimitive(it) }))
            }


            // Each value must be a String or a List whose elements are all Strings. Any other
            // type, or a non-String element, fails its cast and throws.
            value.map.forEach { properties ->
                when (properties.value) {
                    is String -> map[properties.key] = JsonPrimitive(properties.value as String)
                    else -> map[properties.key] = JsonArray(
                        (properties.value as List<*>).map { JsonPrimitive(it as String) }
                    )
                }
            }
            jsonOutput.encodeJsonElement(JsonObject(map))
        }

        /**
         * If the top-level element is not an object, jsonObject throws before any field is read.
         */
        override fun deserialize(decoder: Decoder): Properties {
            val jsonInput = decoder as JsonDecoder
            var tree = jsonInput.decodeJsonElement().jsonObject

            var coordInfoDetails: CoordInfoDetails? = null

            // An absent distance keeps the constructor's unset marker -1.0. Other defaults differ
            // from the constructor: absent strings and lists become empty rather than null, so a
            // round trip does not restore null fields.
            var distance = -1.0
            var occupancy: String = ""
            var areaGid: String = ""
            var stopGlobalId: String = ""
            var stopId: String = ""
            // stopTariffZones and map stay null until a matching key is seen. The return falls
            // back to empty maps, so the result never holds null for either.
            var stopTariffZones: HashMap<String, List<String>>? = null
            var stopMajorMeans: String = ""
            var stopMeansList: List<Int> = listOf()
            var stopNameWithPlace: String = ""
            var stopSurroundingMap: List<String> = listOf()
            var downloads: List<Download> = listOf()
            var map: HashMap<String, Any>? = null

            val json = Json { ignoreUnknownKeys = true }

            // Each key writes only its own variable, so the order of entries in the object does
            // not change the result.
            tree.forEach { jsonEntry ->
                when(jsonEntry.key) {
                    "downloads" -> {
                        downloads = json.decodeFromJsonElement(ListSerializer(Download.serializer()), jsonEntry.value)
                    }
                    "distance" -> {
                        // jsonPrimitive throws for an array or object value, and non-numeric
                        // content throws when parsed as a double.
                        distance = jsonEntry.value.jsonPrimitive.double
                    }
                    "STOP_MAJOR_MEANS" -> {
                        // content returns the text "null" for a JSON null, so "STOP_MAJOR_MEANS":
                        // null gives the string "null". The same holds for the other string fields
                        // below.
                        stopMajorMeans = jsonEntry.value.jsonPrimitive.content
                    }
                    "STOP_MEANS_LIST" -> {
                        // STOP_MEANS_LIST is read either as a JSON array, as serialize writes it,
                        // or as one comma-separated string, e.g. "1,5,7" gives [1, 5, 7]; a
                        // non-numeric part throws NumberFormatException.
                        stopMeansList = if (jsonEntry.value is JsonArray) {
                            jsonEntry.value.jsonArray.map { it.jsonPrimitive.content.toInt() }
                        } else {
                            jsonEntry.value.jsonPrimitive.content.split(",").map { it.toInt() }
                        }
                    }
                    "STOP_NAME_WITH_PLACE" -> {
                        stopNameWithPlace = jsonEntry.value.jsonPrimitive.content
                    }
                    "STOP_SURROUNDING_MAP" -> {
                        // JsonNull is a JsonPrimitive, so a null value lands in the first branch
                        // and becomes ["null"].
                        when (jsonEntry.value) {
                            is JsonPrimitive -> {
                                // A single string is kept as a one-element list
                                stopSurroundingMap = listOf(jsonEntry.value.jsonPrimitive.content)
                            }
                            is JsonArray -> {
                                stopSurroundingMap = jsonEntry.value.jsonArray.map { it.jsonPrimitive.content }
                            }
                            is JsonObject -> {
                                // An object value is only logged. The field keeps its empty list
                                // and decoding goes on.
                                Logging.logger("Properties").error("Serializer") { "STOP_SURROUNDING_MAP must not be an object" }
                            }
                        }
                    }
                    "STOP_GLOBAL_ID" -> {
                        stopGlobalId = jsonEntry.value.jsonPrimitive.content
                    }
                    "stopId" -> {
                        stopId = jsonEntry.value.jsonPrimitive.content
                    }
                    "areaGid" -> {
                        areaGid = jsonEntry.value.jsonPrimitive.content
                    }
                    "occupancy" -> {
                        occupancy = jsonEntry.value.jsonPrimitive.content
                    }
                    "coordInfoDetails" -> {
                        // runCatching discards any failure and leaves coordInfoDetails null, so a
                        // malformed nested object does not fail the whole decode.
                        runCatching {
                            coordInfoDetails = json.decodeFromJsonElement(CoordInfoDetails.serializer(), jsonEntry.value)
                        }
                    }
                    else -> {
                        // The test has no colon, so removePrefix below may not match. A key of
                        // plain "STOP_TARIFF_ZONES" is kept whole as the zone name, while
                        // "STOP_TARIFF_ZONES:A" gives "A".
                        if (jsonEntry.key.startsWith("STOP_TARIFF_ZONES")) {
                            if (stopTariffZones == null) stopTariffZones = hashMapOf()
                            val key = jsonEntry.key.run {
                                removePrefix("STOP_TARIFF_ZONES:")
                            }
                            // An object value becomes an empty list rather than being rejected.
                            val value = when (jsonEntry.value) {
                                is JsonPrimitive -> listOf(jsonEntry.value.jsonPrimitive.content)
                                is JsonArray -> jsonEntry.value.jsonArray.map { it.jsonPrimitive.content }
                                else -> listOf()
                            }
                            stopTariffZones.put(key, value)
                        } else {
                            if (map == null) map = hashMapOf()
                            // Primitives are stored by their text, so 5, "5" and true are kept as
                            // "5", "5" and "true". Objects are logged and left out.
                            when (jsonEntry.value) {
                                is JsonPrimitive -> map.put(jsonEntry.key, jsonEntry.value.jsonPrimitive.content)
                                is JsonArray -> {
                                    // Arrays holding null elements are skipped
                                    if (jsonEntry.value.jsonArray.any { it.jsonPrimitive.contentOrNull == null }) return@forEach

                                    // Elements are stored as text, so [1, true] becomes ["1",
                                    // "true"]. A nested array or object element has already thrown
                                    // in the null check above.
                                    map.put(jsonEntry.key, jsonEntry.value.jsonArray.map { it.jsonPrimitive.content })
                                }
                                is JsonObject -> Logging.logger("Properties").error("Serializer") { "Property values must not be objects" }
                            }
                        }
                    }
                }
            }

            // Known string and list fields come back empty rather than null when absent, while
            // coordInfoDetails stays null unless it decoded.
            return Properties(
                distance = distance,
                occupancy = occupancy,
                coordInfoDetails = coordInfoDetails,
                downloads = downloads,
                areaGid = areaGid,
                stopGlobalId = stopGlobalId,
                stopId = stopId,
                stopMajorMeans = stopMajorMeans,
                stopMeansList = stopMeansList,
                stopNameWithPlace = stopNameWithPlace,
                stopSurroundingMap = stopSurroundingMap,
                stopTariffZones = stopTariffZones ?: mapOf(),
                map = map ?: mapOf()
            )
        }
    }
}
