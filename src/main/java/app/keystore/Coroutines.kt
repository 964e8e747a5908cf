package app.keystore

/**
 * Reads the state number of a [ResetOwner]: 1 not registered, 2 registering, 3 registered,
 * 4 signing, 5 requesting a certificate. [stateLevel] counts from 0 (not registered) upwards, so
 * level 2 is the one idle registered state and anything above it is busy.
 */
internal object Coroutines {
    private val names = arrayOf("NOT_REGISTERED", "REGISTERING", "REGISTERED", "SIGNING", "REQUESTING_CERTIFICATE")

    /**
     * For example, state 3 (registered) gives level 2.
     */
    fun stateLevel(state: Int): Int = state - 1

    /**
     * A state outside 1..5 prints its number, as in "(State: 7)".
     */
    fun describeState(state: Int): String = "(State: " + (names.getOrNull(state - 1) ?: state.toString()) + ")"
}
