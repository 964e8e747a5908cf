/*
 * Serializable value holding one type string; equality, hashing and text output all depend on that
 * string alone, so two instances with the same type are interchangeable.
 */
package app.content.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.rendavia.mobileservice.core.model.ChangeableIfDto")
class ChangeableIfDto(val type: String) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChangeableIfDto) return false
        if (type != other.type) return false
        return true
    }

    override fun hashCode(): Int {
        return type.hashCode()
    }

    override fun toString(): String {
        return "ChangeableIfDto(type=$type)"
    }

}
