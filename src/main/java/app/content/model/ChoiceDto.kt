/*
 * Serializable choice entry with a required key and value plus optional metadata fields that
 * default to null when the input omits them; equality covers all seven fields.
 */
package app.content.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.rendavia.mobileservice.core.model.ChoiceDto")
class ChoiceDto(
    val key: String,
    val value: String,
    @SerialName("field2_length") val field2Length: Int? = null,
    @SerialName("field2_Label") val field2Label: String? = null,
    @SerialName("field2_hint") val field2Hint: String? = null,
    @SerialName("field2_pattern") val field2Pattern: String? = null,
    @SerialName("semester_type_id") val semesterTypeId: Int? = null,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChoiceDto) return false
        // Comparison stops at the first differing field; nullable fields compare with ==, so two
        // nulls count as equal.
        if (key != other.key) return false
        if (value != other.value) return false
        if (field2Length != other.field2Length) return false
        if (field2Label != other.field2Label) return false
        if (field2Hint != other.field2Hint) return false
        if (field2Pattern != other.field2Pattern) return false
        if (semesterTypeId != other.semesterTypeId) return false
        return true
    }

    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + value.hashCode()
        // Each field is folded in with multiplier 31 and a null contributes 0, so a null
        // field2Length hashes like a field2Length of 0 even though equals tells them apart.
        result = 31 * result + (field2Length ?: 0)
        result = 31 * result + (field2Label?.hashCode() ?: 0)
        result = 31 * result + (field2Hint?.hashCode() ?: 0)
        result = 31 * result + (field2Pattern?.hashCode() ?: 0)
        result = 31 * result + (semesterTypeId ?: 0)
        return result
    }

    override fun toString(): String {
        // Null fields appear as the text null.
        return "ChoiceDto(key=$key, value=$value, field2Length=$field2Length, field2Label=$field2Label, field2Hint=$field2Hint, field2Pattern=$field2Pattern, semesterTypeId=$semesterTypeId)"
    }

}
