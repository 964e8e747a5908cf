package de.rendavia.networktime

/**
 * The time could not be synchronized to the requested trust level.
 */
class TimeSyncException(cause: Throwable? = null) : Exception(cause)
