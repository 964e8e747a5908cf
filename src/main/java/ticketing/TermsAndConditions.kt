/*
 * Serializable, read-only terms text for one language; hint and links are optional and default to
 * null.
 */
package ticketing

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.ticketing.TermsAndConditions")
data class TermsAndConditions(
    private val language: String,
    private val title: String,
    private val text: String,
    private val hint: String? = null,
    private val links: List<Link>? = null
)
