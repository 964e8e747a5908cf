/*
 * Checkbox option that toggles prefilling of personal data for unregistered purchases. It needs
 * both the anonymous purchase and the prefill features and shows only while the session is not
 * logged in. Its state is a boolean preference that defaults to false.
 */
package de.rendavia.mticket.options.items;

import de.rendavia.mticket.backend.structure.Backend;
import de.rendavia.mticket.di.product.MainComponentLocator;
import de.rendavia.mticket.options.InfoOptionFragment;
import de.rendavia.mticket.sharedprefs.SharedPrefs;

import de.rendavia.mticket.session.MobileShopAuthType;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;

public final class PrefillPersonalDataOptionItem extends BaseOptionItem {
    @Override // de.rendavia.mticket.options.items.BaseOptionItem
    public final boolean getCheckboxState() {
        return SharedPrefs.readBoolean(getContext(), MobileShopPrefKey.UNREGISTERED_CUSTOMER_CHECKBOX_PREFILL_PERSONALDATA, false);
    }

    @Override // de.rendavia.mticket.options.items.BaseOptionItem
    public final boolean isRequiredLicenceActive(Backend backend) {
        return backend.hasFeatureAnonymousPurchase() && backend.hasFeaturePrefillCustomerDataAtUnregisteredPurchase();
    }

    @Override // de.rendavia.mticket.options.items.BaseOptionItem
    public final boolean isVisible(MobileShopAuthType mobileShopAuthType) {
        // The auth type is ignored here. Visibility follows the session's login state at each
        // call.
        return !MainComponentLocator.getMainComponent(getContext()).getSession().isLoggedIn();
    }

    @Override // de.rendavia.mticket.options.items.BaseOptionItem
    public final void onAction(InfoOptionFragment infoOptionFragment) {
        // Unchecking also removes the stored prefill fields, so nothing kept while the option was
        // on survives. Checking only sets the flag.
        if (getCheckboxState()) {
            SharedPrefs.saveBoolean(getContext(), MobileShopPrefKey.UNREGISTERED_CUSTOMER_CHECKBOX_PREFILL_PERSONALDATA, false);
            SharedPrefs.removeValue(getContext(), MobileShopPrefKey.UNREGISTERED_CUSTOMER_FIELDS_FOR_PREFILL);
        } else {
            SharedPrefs.saveBoolean(getContext(), MobileShopPrefKey.UNREGISTERED_CUSTOMER_CHECKBOX_PREFILL_PERSONALDATA, true);
        }
    }
}
