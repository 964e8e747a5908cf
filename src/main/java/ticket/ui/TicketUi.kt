package ticket.ui

/**
 * What the ticket screen shows: a natively drawn ticket ([NativeTicketUi]) or a web-rendered one
 * ([WebViewTicketUi]).
 */
sealed interface TicketUi
