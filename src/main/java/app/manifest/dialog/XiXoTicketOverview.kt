package app.manifest.dialog

/**
 * Display fields of a ticket summary; all are optional, and additionalPassengers defaults to 0.
 */
data class XiXoTicketOverview(
    val ticketName: String? = null,
    val startName: String? = null,
    val checkInTime: String? = null,
    val userInitials: String? = null,
    val additionalPassengers: Int = 0,
    val ticketState: String? = null,
)
