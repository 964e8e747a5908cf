/*
 * Typed key made of a non-blank name plus runtime type info. Two keys are equal only when both
 * name and type match, so keys with the same name but different types stay distinct.
 */
package app.util4

import io.ktor.util.reflect.TypeInfo

class AttributeKey<T>(private val name: String, private val type: TypeInfo) {
    init {
        require(!name.isBlank()) { "Name can't be blank" }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AttributeKey<*>) return false
        if (name != other.name) return false
        if (type != other.type) return false
        return true
    }

    override fun hashCode(): Int = name.hashCode() * 31 + type.hashCode()
    override fun toString(): String = "AttributeKey: $name"
}
