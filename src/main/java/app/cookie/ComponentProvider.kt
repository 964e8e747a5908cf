/*
 * Serves one of two values chosen by kind. Kind 0 returns the payment feature of a
 * NetworkComponent, and any other kind returns a DefaultPaymentStore built over a PrefsStore. The
 * source must hold the type that the kind casts to.
 */
package app.cookie

import app.prefs.PrefsStore
import de.rendavia.mticket.buyticket.payment.DefaultPaymentStore
import net.torranor.NetworkComponent

class ComponentProvider(
    private val componentSource: Cb.a_2<*>,
    val kind: Int
) : w5.d_2<Any?> {
    override fun get(): Any? {
        when (kind) {
            0 -> {
                val networkComponent = componentSource.get() as NetworkComponent
                return networkComponent.createPaymentFeature()
            }
            else -> {
                val prefsStore = componentSource.get() as PrefsStore
                return DefaultPaymentStore(prefsStore)
            }
        }
    }
}
