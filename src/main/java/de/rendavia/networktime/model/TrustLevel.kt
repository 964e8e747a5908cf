package de.rendavia.networktime.model

/**
 * How far the current time estimate can be trusted, from least to most; levels compare by this
 * order.
 */
enum class TrustLevel {
    /**
     * Declared order is comparison order: SYSTEM_TIME is lowest, and a new level changes
     * comparisons by where it is inserted.
     */
    SYSTEM_TIME,
    SYSTEM_TIME_OFFSET,
    SAME_BOOT_SOFT,
    SAME_BOOT,
    RUNTIME,
}

/**
 * No known trust level counts as plain system time.
 */
fun TrustLevel?.orSystemTime(): TrustLevel = this ?: TrustLevel.SYSTEM_TIME
