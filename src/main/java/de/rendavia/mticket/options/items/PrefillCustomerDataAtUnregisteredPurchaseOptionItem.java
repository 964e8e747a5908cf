/*
 * Keeps a stored switch deciding whether customer data is prefilled for unregistered purchases.
 * The entry appears only when the current session auth type is not registered and both related
 * backend features exist; switching off also deletes the saved fields.
 */
package de.rendavia.mticket.options.items;

import de.rendavia.mticket.backend.structure.Backend;
import de.rendavia.mticket.di.product.MainComponentLocator;
import de.rendavia.mticket.options.InfoOptionFragment;
import de.rendavia.mticket.session.MobileShopAuthType;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.SharedPrefs;

/**
 * This class represents a PrefillCustomerDataAtUnregisteredPurchase {@link OptionItem} which
 * determines whether the mobile shop should prefill the customer data settings when making an
 * unregistered purchase.
 */
public class PrefillCustomerDataAtUnregisteredPurchaseOptionItem extends BaseOptionItem {

    private static final String TAG = "PrefillCustomerDataAtUnregisteredPurchaseOptionItem";

    @Override
    public boolean isVisible(MobileShopAuthType authType) {
        // The authType argument is ignored; visibility comes from the current session instead.
        return !MainComponentLocator.getMainComponent(getContext()).getSession()
            .isCurrentAuthTypeRegistered();
    }

    @Override
    public boolean isRequiredLicenceActive(Backend backend) {
        // Both anonymous purchase and the prefill feature must be active.
        return backend.hasFeatureAnonymousPurchase()
            && backend.hasFeaturePrefillCustomerDataAtUnregisteredPurchase();
    }

    @Override
    public void onAction(InfoOptionFragment fragment) {
        if (getCheckboxState()) {
            SharedPrefs.saveBoolean(getContext(),
                MobileShopPrefKey.UNREGISTERED_CUSTOMER_CHECKBOX_PREFILL_PERSONALDATA, false);
            // Deleting the saved fields on switch off means turning it back on starts with no
            // stored data.
            SharedPrefs.removeValue(getContext(),
                MobileShopPrefKey.UNREGISTERED_CUSTOMER_FIELDS_FOR_PREFILL);
        } else {
            SharedPrefs.saveBoolean(getContext(),
                MobileShopPrefKey.UNREGISTERED_CUSTOMER_CHECKBOX_PREFILL_PERSONALDATA, true);
        }
    }

    @Override
    public boolean getCheckboxState() {
        // Defaults to false, so prefill stays off until the user turns it on.
        return SharedPrefs.readBoolean(getContext(),
            MobileShopPrefKey.UNREGISTERED_CUSTOMER_CHECKBOX_PREFILL_PERSONALDATA, false);
    }
}
