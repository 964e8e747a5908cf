/*
 * Option-menu entry that opens the XiXo billing screen. Its label depends on which XiXo mode is
 * enabled, and it shows only for AUTHORIZATION sessions.
 */
package de.rendavia.mticket.options.items

import android.content.res.Resources
import de.rendavia.mticket.backend.structure.Backend
import de.rendavia.mticket.options.InfoOptionFragment
import de.rendavia.mticket.session.MobileShopAuthType
import de.rendavia.mticket.xixo.XiXoAccessor

class XiXoBillingOptionItem : BaseOptionItem() {

    /**
     * Sets text before calling super so that the base resolution works on the chosen key. XiXo
     * takes precedence over best price, and when neither is enabled text keeps whatever value it
     * already had.
     */
    override fun resolveTextAndInfo(resources: Resources?) {
        if (XiXoAccessor.isXiXoEnabled()) {
            text = "eos_ms_rentero_option_xixo_billing"
        } else if (XiXoAccessor.isBestPriceEnabled()) {
            text = "eos_ms_rentero_option_best_price_billing"
        }

        super.resolveTextAndInfo(resources)
    }

    /**
     * A null auth type falls to else, so the item is hidden.
     */
    override fun isVisible(authType: MobileShopAuthType?): Boolean = when (authType) {
        MobileShopAuthType.AUTHORIZATION -> true
        else -> false
    }

    /**
     * The accessor must be initialized first; until then, neither backend feature makes the item
     * active.
     */
    override fun isRequiredLicenceActive(backend: Backend): Boolean {
        return XiXoAccessor.isInitialized && (
            backend.hasFeatureXiXo() || backend.hasFeatureXiXoBestPrice()
            )
    }

    override fun onAction(fragment: InfoOptionFragment) {
        XiXoAccessor.startBillingScreen(fragment.requireContext())
    }
}
