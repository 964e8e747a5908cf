/*
 * Reached from InnerLoginBlock on the main dispatcher; its only step is calling
 * notifyCallbackStart on the session.
 */
package de.rendavia.mticket.session

internal class InnerLoginDoneBlock(
    private val session: MobileShopSession
) {

    public fun run() {
        session.notifyCallbackStart()
    }
}
