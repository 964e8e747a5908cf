/*
 * Option-menu entry that opens the account deletion screen. It counts as licensed only when a
 * stored preference flag allows deletion, and it shows only for AUTHORIZATION and TCONNECT
 * sessions.
 */
package de.rendavia.mticket.options.items

import de.rendavia.mticket.backend.structure.Backend
import de.rendavia.mticket.di.product.MainComponentLocator
import de.rendavia.mticket.options.InfoOptionFragment
import de.rendavia.mticket.session.MobileShopAuthType
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey

class DeleteAccountOptionItem : BaseOptionItem() {

    /**
     * Ignores the backend argument and reads the shared preference instead; when the preference is
     * missing the default false keeps the item inactive.
     */
    override fun isRequiredLicenceActive(backend: Backend): Boolean {
        val component = MainComponentLocator.getMainComponent(context)
        return component.getSharedPrefsWrapper().getBooleanPreference(
            MobileShopPrefKey.ACCOUNT_DELETION_POSSIBLE,
            false
        )
    }

    override fun onAction(fragment: InfoOptionFragment) {
        fragment.openAccountDeletionFragment()
    }

    override fun isVisible(authType: MobileShopAuthType): Boolean = when (authType) {
        MobileShopAuthType.AUTHORIZATION -> true
        MobileShopAuthType.TCONNECT -> true
        else -> false
    }
}
