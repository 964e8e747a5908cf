package net.belteria.ticketing.blueprint

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ticketing.Link

/*
An entry of a product's terms and conditions.
Each entry contains a title, some text and optionally one or more links.
*/
@Serializable
data class TermsAndConditionsEntry(
    // The title of this entry.
    @SerialName("Title")
    val title: String,

    // The raw text shown for this entry.
    @SerialName("Text")
    val text: String,

    // Optional links belonging to this entry.
    @SerialName("Links")
    val links: List<Link>? = null
)
