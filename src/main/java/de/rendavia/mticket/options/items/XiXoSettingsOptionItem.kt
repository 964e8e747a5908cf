/*
 * Option entry that opens XiXo settings; it needs an initialized accessor and the XiXo backend
 * feature.
 */
package de.rendavia.mticket.options.items

import de.rendavia.mticket.backend.structure.Backend
import de.rendavia.mticket.options.InfoOptionFragment
import de.rendavia.mticket.session.MobileShopAuthType
import de.rendavia.mticket.xixo.XiXoAccessor

class XiXoSettingsOptionItem : BaseOptionItem() {
    /**
     * Hidden for every auth type, including null, even when the licence check passes.
     */
    override fun isVisible(authType: MobileShopAuthType?): Boolean = false

    override fun isRequiredLicenceActive(backend: Backend): Boolean {
        return XiXoAccessor.isInitialized && backend.hasFeatureXiXo()
    }

    override fun onAction(fragment: InfoOptionFragment) {
        XiXoAccessor.startXiXoSettings(fragment.requireContext())
    }
}
