package checkout

import dialog.SessionEvent

/**
 * A login the session cannot keep (no access token, or an auth type the backend does not offer).
 * Handling it is the logout itself, so nothing is left to do afterwards.
 */
class QuickCheckoutError : SessionEvent {
    /**
     * Left empty; any work added here would run after the logout.
     */
    override fun onHandled() {
    }
}
