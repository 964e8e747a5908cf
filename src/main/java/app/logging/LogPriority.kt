package app.logging

/**
 * Log levels, declared from least to most severe; TaggedLogger compares them by ordinal.
 */
enum class LogPriority {
    /**
     * Reordering these entries changes which levels pass a threshold.
     */
    TRACE,
    DEBUG,
    INFO,
    WARN,
    ERROR,
}
