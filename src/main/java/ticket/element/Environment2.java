package ticket.element;

/**
 * Enum class for managing environment.
 *
 */
public enum Environment2 {
    /**
     * Two environments; no behavior is attached here.
     */
    PRODUCTION,
    TESTING
}
