/*
 * Returns loadUserId's result as a Result, so any thrown exception becomes a failure instead of
 * propagating.
 */
package ticketing

class TicketManager {
    suspend fun getUserId(): Result<String> {
        return runCatching { loadUserId() }
    }
}
