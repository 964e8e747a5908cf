/*
 * A terms-and-conditions entry with a required title and text. Hint and links default to null, so
 * JSON that omits them still decodes.
 */
package app.products

import ticketing.Link
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.ticketing.blueprint.TermsAndConditionsEntry")
data class TermsAndConditionsEntry(
	@SerialName("Title")
	val title: String,
	@SerialName("Text")
	val text: String,
	@SerialName("Hint")
	val hint: String? = null,
	@SerialName("Links")
	val links: List<Link>? = null,
) {

	companion object
}
