/*
 * Describes a header as an optional background, an overlay flag and an optional list of rows.
 * Equality, hash code and text form are written by hand and cover all three properties.
 */
package ticket.header

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.rendavia.mobility.ticket.common.HeaderLayoutDto")
public class HeaderLayoutDto(
    public val background: HeaderContentDto?,
    public val overlay: Boolean = false,
    public val rows: List<HeaderRowDto>?,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HeaderLayoutDto) return false

        if (background != other.background) return false

        if (overlay != other.overlay) return false
        if (rows != other.rows) return false

        return true
    }

    override fun hashCode(): Int {
        // A null background or rows list contributes 0, so two layouts with both null and the same
        // overlay hash equal; rows hash through List.hashCode, element by element.
        var result = background?.hashCode() ?: 0
        result = 31 * result + overlay.hashCode()
        result = 31 * result + (rows?.hashCode() ?: 0)

        return result
    }

    override fun toString(): String {
        return buildString {
            append("HeaderLayoutDto(background=")
            append(background)
            append(", overlay=")
            append(overlay)
            append(", rows=")
            append(rows)
            append(")")
        }
    }
}
