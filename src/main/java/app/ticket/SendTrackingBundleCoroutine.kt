package app.ticket

import tracking2.Bundle2
import tracking2.TrackingQuery

// Coroutine block that sends a tracking bundle with the session's token
internal class SendTrackingBundleCoroutine(
    private val controller: ControllerImpl,
    private val bundleQuery: Pair<TrackingQuery, Bundle2.LastSentInfo>,
    private val session: SessionToken,
) {
    /**
     * Passes only the token string, not its expiry, so this does not check that the session is
     * still valid.
     */
    suspend fun run() {
        controller.sendTrackingBundleRequest(bundleQuery, session.token)
    }
}
