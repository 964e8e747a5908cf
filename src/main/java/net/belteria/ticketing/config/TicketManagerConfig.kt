package net.belteria.ticketing.config

/*
Config of the Ticketing SDK with default values.
 */

class TicketManagerConfig(
    val timeZone: String = "Europe/Berlin",
    val canActivateTicketsOffline: Boolean = false
)
