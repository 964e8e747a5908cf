/*
 * Flattens a serialized value into string entries of a RequestConfigBuilder. encodeElementName
 * records a property name, and the following encodeValue stores value.toString() under it. Null
 * values produce no entry. Enums are written by their element name. List items reuse the name of
 * the enclosing property.
 */
package app.solmerel

import format.KeyFormat
import http.RequestConfig
import http.RequestConfigBuilder
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.modules.SerializersModule

class MapEncoder(override val serializersModule: SerializersModule) : KeyFormat(24) {
    /**
     * lateinit means a value encoded before any element name throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var nextElementName: String
    private val mapBuilder = RequestConfigBuilder()

    val map: RequestConfig
        get() = mapBuilder.build()

    override fun encodeElement(enumDescriptor: SerialDescriptor, index: Int) {
        // An enum constant is stored as its declared name; for example, constant at index 1 of a
        // descriptor with elements A and B becomes "B".
        encodeValue(enumDescriptor.getElementName(index))
    }

    override fun encodeNull() {
        // Ignore
    }

    override fun encodeValue(value: Any) {
        mapBuilder.put(nextElementName, value.toString())
    }

    override fun encodeElementName(descriptor: SerialDescriptor, index: Int) =
        if (descriptor.kind != StructureKind.LIST) {
            nextElementName = descriptor.getElementName(index)
        } else {
            // List elements are written under the enclosing element's name
            Unit
        }
}
