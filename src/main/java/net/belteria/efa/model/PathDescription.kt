/*
 * Describes one segment of a route, with a location, distances, durations, index range and
 * optional extra properties, in a form kotlinx.serialization can read and write. The nested
 * Properties class has its own JSON-only serializer. On reading, it maps a fixed set of upper-case
 * keys to typed fields and collects every other string or string-array entry into a free-form map.
 * Writing reverses this: it emits a list with one element as a plain string and leaves out empty
 * or false values.
 */
package net.belteria.efa.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

import net.belteria.common.logger.Logging

/**
 * Fields missing from the input take these defaults, so the index, direction, duration and
 * distance fields read as -1 and the up/down distances read as 0.
 */
@Serializable
data class PathDescription(
	val coord: EFACoord? = null,
	val distanceUp: Int = 0,
	val distanceDown: Int = 0,
	val turnDirection: String? = null,
	val manoeuvre: String? = null,
	val name: String? = null,
	val fromCoordsIndex: Int = -1,
	val toCoordsIndex: Int = -1,
	val skyDirection: Int = -1,
	val duration: Int = -1,
	val cumDuration: Int = -1,
	val distance: Int = -1,
	val cumDistance: Int = -1,
	val addInfo: List<String> = listOf(),
	val properties: Properties? = null
) {
	/**
	 * Only three fields are shown, so two instances with the same text can still differ in
	 * coordinates, durations or properties.
	 */
	override fun toString() = "PathDescription(name=$name, manoeuvre=$manoeuvre, distance=$distance)"

	@Serializable(with = Properties.Companion::class)
	data class Properties(
		val indoorType: List<String>?,
		val outdoorType: List<String>?,
		val floorLevelChangeDirection: List<String>?,
		val floorLevelDifference: String?,
		val trackIlluminated: Boolean,
		val map: Map<String, Any> = mapOf(),
	) {

		companion object : KSerializer<Properties> {
			override val descriptor: SerialDescriptor =
				buildClassSerialDescriptor("${PathDescription::class.simpleName}.${Properties::class.simpleName}")

			override fun serialize(encoder: Encoder, value: Properties) {
				// The cast throws for any non-JSON format, so Properties can only go through a
				// Json instance.
				val jsonEncoder = encoder as JsonEncoder
				val json = buildJsonObject {
					with(value) {
						if (!indoorType.isNullOrEmpty()) {
							putStringOrList("INDOOR_TYPE", indoorType)
						}
						if (!outdoorType.isNullOrEmpty()) {
							putStringOrList("OUTDOOR_TYPE", outdoorType)
						}
						if (!floorLevelChangeDirection.isNullOrEmpty()) {
							putStringOrList("FLOOR_LEVEL_CHANGE_DIRECTION", floorLevelChangeDirection)
						}
						// An empty string is left out, so after a round trip it comes back as null
						// rather than "".
						if (!floorLevelDifference.isNullOrEmpty()) put("FLOOR_LEVEL_DIFFERENCE", floorLevelDifference)
						if (trackIlluminated) put("TRACK_ILLUMINATED", "true")
						// Entries are written after the fixed keys. Values that are neither String
						// nor List are dropped. A list holding anything other than strings fails
						// at the cast.
						map.entries.forEach { (k, v) ->
							if (v is String) {
								put(k, JsonPrimitive(v))
							} else if (v is List<*>) {
								val list = v.map { e -> JsonPrimitive(e as String) }
								put(k, JsonArray(list))
							}
						}
					}
				}
				jsonEncoder.encodeJsonElement(json)
			}

			// A single value is written as a plain string, several as an array
			private fun JsonObjectBuilder.putStringOrList(
				key: String,
				value: List<String>
			) {
				if (value.size == 1) {
					put(key, value.first())
				} else {
					putJsonArray(key) { value.forEach { add(it) } }
				}
			}

			override fun deserialize(decoder: Decoder): Properties {
				// The input must be a JSON object, or jsonObject throws.
				val jsonObject = (decoder as JsonDecoder).decodeJsonElement().jsonObject
				var indoorType: List<String>? = null
				var outdoorType: List<String>? = null
				var floorLevelChangeDirection: List<String>? = null
				var floorLevelDifference: String? = null
				var trackIlluminated = false
				var map: MutableMap<String, Any>? = null
				jsonObject.entries.forEach entries@{ (key, value) ->
					when (key) {
						"INDOOR_TYPE" ->
							indoorType = if (value is JsonPrimitive) {
								// A bare string becomes a one-element list, undoing
								// putStringOrList. For example, "A" gives ["A"].
								listOf(value.jsonPrimitive.content)
							} else if(value is JsonArray) {
								value.jsonArray.map { elem -> elem.jsonPrimitive.content }
							} else {
								// A nested object here leaves the field null instead of failing.
								null
							}
						"OUTDOOR_TYPE" ->
							outdoorType = if (value is JsonPrimitive) {
								listOf(value.jsonPrimitive.content)
							} else if(value is JsonArray) {
								value.jsonArray.map { elem -> elem.jsonPrimitive.content }
							} else {
								null
							}
						"FLOOR_LEVEL_CHANGE_DIRECTION" ->
							floorLevelChangeDirection = if (value is JsonPrimitive) {
								listOf(value.jsonPrimitive.content)
							} else if(value is JsonArray) {
								value.jsonArray.map { elem -> elem.jsonPrimitive.content }
							} else {
								null
							}
						"FLOOR_LEVEL_DIFFERENCE" ->
							floorLevelDifference = value.jsonPrimitive.content
						"TRACK_ILLUMINATED" ->
							trackIlluminated = value.jsonPrimitive.content == "true"
						else -> {
							// The map is created only when an unknown key appears. Otherwise
							// emptyMap is passed at the end.
							if (map == null) map = hashMapOf()
							if (value is JsonPrimitive) {
								map[key] = value.jsonPrimitive.content
							} else if (value is JsonArray) {
								// arrays containing null elements are skipped
								value.forEach {
									if (it.jsonPrimitive.contentOrNull == null) {
										// This return skips the whole key, not just the element,
										// so the array never reaches the map.
										return@entries
									}
								}
								val list = value.jsonArray.map { elem -> elem.jsonPrimitive.content }
								map[key] = list
							} else if (value is JsonObject) {
								// Object values are logged and not stored.
								Logging.logger("Properties").error("Serializer") {
									"Unknown key-value pair in Properties JsonObject"
								}
							}
						}
					}
				}
				return Properties(
					indoorType,
					outdoorType,
					floorLevelChangeDirection,
					floorLevelDifference,
					trackIlluminated,
					map ?: emptyMap()
				)
			}
		}
	}
}
