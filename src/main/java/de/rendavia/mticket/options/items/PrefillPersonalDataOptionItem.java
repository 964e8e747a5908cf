package de.rendavia.mticket.options.items;

import core.RequestHeaders;

import app.backend.BackendConfig;
import app.options.InfoOptionFragment;
import app.prefs.SharedPrefs;

import de.rendavia.mticket.session.MobileShopAuthType;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;

/**
 * Guest-checkout option, visible only while the user is not logged in.
 */
public final class PrefillPersonalDataOptionItem extends BaseOptionItem {
    @Override // de.rendavia.mticket.options.items.BaseOptionItem
    public final boolean isChecked() {
        return SharedPrefs.getBoolean(getContext(), MobileShopPrefKey.UNREGISTERED_CUSTOMER_CHECKBOX_PREFILL_PERSONALDATA, false);
    }

    @Override // de.rendavia.mticket.options.items.BaseOptionItem
    public final boolean isAvailable(BackendConfig backendConfig) {
        return backendConfig.hasGuestCheckout() && backendConfig.hasPrefillCustomerDataGuestCheckout();
    }

    @Override // de.rendavia.mticket.options.items.BaseOptionItem
    public final boolean isAvailableForAuthType(MobileShopAuthType mobileShopAuthType) {
        return !RequestHeaders.getInstance(getContext()).getSession().isLoggedIn();
    }

    @Override // de.rendavia.mticket.options.items.BaseOptionItem
    public final void perform(InfoOptionFragment infoOptionFragment) {
        if (isChecked()) {
            SharedPrefs.putBoolean(getContext(), MobileShopPrefKey.UNREGISTERED_CUSTOMER_CHECKBOX_PREFILL_PERSONALDATA, false);
            // Turning it off also removes the saved prefill fields, so no stale personal data is
            // kept.
            SharedPrefs.remove(getContext(), MobileShopPrefKey.UNREGISTERED_CUSTOMER_FIELDS_FOR_PREFILL);
        } else {
            SharedPrefs.putBoolean(getContext(), MobileShopPrefKey.UNREGISTERED_CUSTOMER_CHECKBOX_PREFILL_PERSONALDATA, true);
        }
    }
}
