package de.rendavia.mticket.session

import de.rendavia.mticket.LogoutCallback
import de.rendavia.mticket.common.Logger
import kotlinx.coroutines.withContext

internal class ExecuteLogoutRequestBlock(
    private val session: MobileShopSession,
    private val request: LogoutCallback,
    private val localOnly: Boolean
) {

    /**
     * Local logout runs when the server answers 200 or the call throws (or at once when no request
     * is to be sent). Any other status code leaves local data in place, but the session is still
     * cleared and the callback still fires.
     */
    public suspend fun run() {
        try {
            if (localOnly) {
                session.configProvider.get().executeLogout()
            } else {
                val result = session.loginProvider.get().logout()
                if (result.statusCode == 200) {
                    session.configProvider.get().executeLogout()
                }
            }
        } catch (t: Throwable) {
            Logger.logStackTrace("MobileShopSession", t)
            session.configProvider.get().executeLogout()
        }
        session.clearSession()
        withContext(session.coDispatchers.main) {
            ExecuteLogoutRequestDoneBlock(request, session).run()
        }
    }
}
