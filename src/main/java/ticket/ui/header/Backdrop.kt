package ticket.ui.header

/**
 * Background of a header row or block; only one is drawn at a time.
 */
interface Backdrop
