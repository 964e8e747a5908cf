package de.rendavia.mticket.session

import callback.LogoutCallback
import de.rendavia.mticket.common.Logger
import kotlinx.coroutines.withContext

internal class ExecuteLogoutRequestBlock(
    private val session: MobileShopSession,
    private val request: LogoutCallback
) {

    /**
     * Local logout runs when the server answers 200 or the call throws. Any other status code
     * leaves local data in place, but the session is still cleared and the callback still fires.
     */
    public suspend fun run() {
        try {
            val result = session.loginProvider.get().logout()
            if (result.code() == 200) {
                session.sessionProvider.get().executeLogout()
            }
        } catch (t: Throwable) {
            Logger.logStackTrace("MobileShopSession", t)
            session.sessionProvider.get().executeLogout()
        }
        session.clearSession()
        withContext(session.coDispatchers.main()) {
            ExecuteLogoutRequestDoneBlock(request, session).run()
        }
    }
}
