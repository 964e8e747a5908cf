/*
 * Its run only calls notifyCallbackStart on the session; nothing else happens.
 */
package de.rendavia.mticket.session

internal class SetTConnectAccessTokenBlock(
    private val session: MobileShopSession
) {

    public suspend fun run() {
        session.notifyCallbackStart()
    }
}
