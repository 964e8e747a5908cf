package de.rendavia.mticket.model.seasonticket

/**
 * A stored season ticket: the guid of its storage item and the config parsed from the item value.
 */
class SeasonTicket {
    lateinit var guid: String
    lateinit var config: SeasonTicketConfig
}
