/*
 * Turns a value into a RequestConfig by running its serializer against a new MapEncoder, then
 * building the encoder's entries.
 */
package app.solmerel

import http.RequestConfig
import kotlinx.serialization.KSerializer
import kotlinx.serialization.modules.SerializersModule

class MapConverter(private val serializersModule: SerializersModule) {

    fun <T> encodeToMap(value: T, serializer: KSerializer<T>): RequestConfig =
        MapEncoder(serializersModule).let {
            serializer.serialize(it, value)
            it.map
        }
}
