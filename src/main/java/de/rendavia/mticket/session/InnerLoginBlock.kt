/*
 * Runs executeLogin on the helper from sessionProvider in the calling coroutine, then switches to
 * the main dispatcher so InnerLoginDoneBlock runs there.
 */
package de.rendavia.mticket.session

import kotlinx.coroutines.withContext

internal class InnerLoginBlock(
    private val session: MobileShopSession
) {

    public suspend fun run() {
        val helper = session.sessionProvider.get()
        helper.executeLogin()
        withContext(session.coDispatchers.main) {
            InnerLoginDoneBlock(session).run()
        }
    }
}
