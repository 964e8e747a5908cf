/*
 * Run on the main dispatcher by ExecuteLogoutRequestBlock once the session is cleared: fires the
 * logout callback, then notifyCallbackEnd.
 */
package de.rendavia.mticket.session

import de.rendavia.mticket.LogoutCallback

internal class ExecuteLogoutRequestDoneBlock(
    private val request: LogoutCallback,
    private val session: MobileShopSession
) {

    public fun run() {
        request.onLogoutComplete()
        session.notifyCallbackEnd()
    }
}
