/*
 * Option-menu entry that starts the subscription screen. It is active when the backend offers
 * subscription management and shows only for AUTHORIZATION sessions.
 */
package de.rendavia.mticket.options.items

import de.rendavia.mticket.backend.structure.Backend
import de.rendavia.mticket.options.InfoOptionFragment
import de.rendavia.mticket.session.MobileShopAuthType

class SubscriptionOptionItem : BaseOptionItem() {

    override fun isRequiredLicenceActive(backend: Backend): Boolean {
        return backend.hasFeatureSubscriptionManagement()
    }

    override fun onAction(fragment: InfoOptionFragment) {
        fragment.startSubscriptionFragment()
    }

    /**
     * TCONNECT and every other auth type hide this item.
     */
    override fun isVisible(authType: MobileShopAuthType): Boolean = when (authType) {
        MobileShopAuthType.AUTHORIZATION -> true
        else -> false
    }
}
