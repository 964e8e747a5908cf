package ticket.ui

/**
 * The state a ticket page is shown in, from its validity window: before it (FUTURE), inside it
 * (VALID), in its last minutes (WARN) and after it (INVALID).
 */
enum class PageType {
    /**
     * Declaration order sets ordinal and compareTo, and it is not the order of the validity
     * window.
     */
    VALID,
    WARN,
    FUTURE,
    INVALID,
}
