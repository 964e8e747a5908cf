package de.rendavia.mticket.model.seasonticket

/**
 * A stored season ticket: the guid of its storage item and the config parsed from the item value.
 */
class SeasonTicket {
    /**
     * lateinit: reading guid or config before they are set throws
     * UninitializedPropertyAccessException.
     */
    lateinit var guid: String
    lateinit var config: SeasonTicketConfig

    /** Text shown under the name; built from the product fields once the products are loaded. */
    var description: String? = null
}
