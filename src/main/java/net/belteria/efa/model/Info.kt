/*
 * Holds one information notice decoded with kotlinx.serialization, with nested types for its text
 * variants, attachments and the lines, places and stops it affects. Every property has a default,
 * so a key missing from the input decodes to null or -1 instead of failing.
 */
package net.belteria.efa.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Info (
    val additionalText: String? = null,
    val affected: Affected? = null,
    val blockingType: String? = null,
    val content: String? = null,
    val id: String? = null,
    val image: String? = null,
    val priority: String? = null,
    val properties: Properties? = null,
    val providerCode: String? = null,
    val subtitle: String? = null,
    val timestamps: Timestamps? = null,
    val title: String? = null,
    val type: String? = null,
    val url: String? = null,
    val urlText: String? = null,
    val version: Long? = null,
) {
    /**
     * Reports only id and type, so a logged Info omits its content, title and nested data, while
     * the generated equals and hashCode still compare every field.
     */
    override fun toString(): String {
        return "Info(id=$id, type=$type)"
    }

    /**
     * Groups alternative text forms such as HTML, SMS, speech and WAP text; additional links and
     * attachments share the Attachment type.
     */
    @Serializable
    data class Properties(
        val additionalLinks: List<Attachment>? = null,
        val attachments: List<Attachment>? = null,
        val disruption: String? = null,
        val htmlText: String? = null,
        val infoType: String? = null,
        val publisher: String? = null,
        val smsText: String? = null,
        val speechText: String? = null,
        val timetableChange: String? = null,
        val wapText: String? = null,
    )

    /**
     * The id is read from the key "ID", not "id"; id and size fall back to -1 when absent, so an
     * explicit -1 cannot be told apart from a missing key.
     */
    @Serializable
    data class Attachment (
        @SerialName("ID")
        val id: Int = -1,
        val fileName: String? = null,
        val linkTarget: String? = null,
        val linkText: String? = null,
        val path: String? = null,
        val size: Int = -1,
        val subtitle: String? = null,
        val type: String? = null,
        val url: String? = null,
        val virtPath: String? = null,
    )

    /**
     * Places and stops share the Location type; a missing key leaves its list null, which is
     * distinct from an empty list.
     */
    @Serializable
    data class Affected(
        val lines: List<Transportation>? = null,
        val places: List<Location>? = null,
        val stops: List<Location>? = null,
    )
}
