/*
 * Serves one of two values chosen by kind. Kind 0 returns the loyalty feature of a
 * NetworkComponent, and any other kind returns an InfoOptionViewModel over a MobileShopSession, so
 * the source must match the kind.
 */
package app.cookie

import de.rendavia.mticket.session.MobileShopSession
import app.options.InfoOptionViewModel
import net.torranor.NetworkComponent

class SessionProvider(
    private val componentSource: Cb.a_2<*>,
    val kind: Int
) : w5.d_2<Any?> {
    override fun get(): Any? {
        when (kind) {
            0 -> {
                val networkComponent = componentSource.get() as NetworkComponent
                return networkComponent.createLoyaltyFeature()
            }
            else -> {
                val session = componentSource.get() as MobileShopSession
                return InfoOptionViewModel(session)
            }
        }
    }
}
