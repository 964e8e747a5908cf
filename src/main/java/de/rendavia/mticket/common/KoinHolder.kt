package de.rendavia.mticket.common

import jsonconfig.JsonBuilderLambda
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.serializer
import kotlin.reflect.typeOf

object KoinHolder {

    /**
     * Built once at top level, so every resolve call decodes with the same container.
     */
    @JvmField
    val container: Json = Json(builderAction = JsonBuilderLambda(1))

    @JvmStatic
    fun getContainer(): Json = container

    @JvmStatic
    fun json(): Json = container

    // looks up the serializer for JsonElement in the container and decodes jsonString with it
    @JvmStatic
    fun resolve(jsonString: String): JsonElement =
        container.decodeFromString(container.serializersModule.serializer(typeOf<JsonElement>()), jsonString) as JsonElement
}
