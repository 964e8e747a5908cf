/*
 * Option entry that opens the customer login credentials screen. It applies only when the backend
 * has the change-credentials feature and shows only for AUTHORIZATION sessions. onAction needs a
 * RenteroActivity host: it pushes a CustomerLoginCredentialsFragment through that activity's
 * fragment manager and otherwise throws IllegalStateException.
 */
package de.rendavia.mticket.options.items;

import androidx.fragment.app.Fragment;

import de.rendavia.mticket.backend.structure.Backend;
import de.rendavia.mticket.fragment.password.CustomerLoginCredentialsFragment;
import de.rendavia.mticket.options.InfoOptionFragment;

import de.rendavia.mticket.RenteroActivity;
import de.rendavia.mticket.session.MobileShopAuthType;

public final class CustomerLoginOptionItem extends BaseOptionItem {
    @Override // de.rendavia.mticket.options.items.BaseOptionItem
    public final boolean isRequiredLicenceActive(Backend backend) {
        return backend.hasFeatureChangeCredentials();
    }

    @Override // de.rendavia.mticket.options.items.BaseOptionItem
    public final boolean isVisible(MobileShopAuthType mobileShopAuthType) {
        // Replaces the base rule, so the DisabledOptionItem check no longer applies. Any other
        // auth type, or null, hides the item.
        return mobileShopAuthType == MobileShopAuthType.AUTHORIZATION;
    }

    @Override // de.rendavia.mticket.options.items.BaseOptionItem
    public final void onAction(InfoOptionFragment infoOptionFragment) {
        if (infoOptionFragment.getActivity() instanceof RenteroActivity) {
            RenteroActivity activity = (RenteroActivity) infoOptionFragment.getActivity();
            Fragment customerLoginCredentialsFragment = new CustomerLoginCredentialsFragment();
            // The options fragment is set as the target with request code 2, so the credentials
            // screen can report back to it.
            customerLoginCredentialsFragment.setTargetFragment(infoOptionFragment, 2);
            activity.getEosFragmentManager().performFragmentTransaction(customerLoginCredentialsFragment, null, true, "CustomerLoginCredentialsFragment");
            return;
        }
        throw new IllegalStateException("couldn't perform Action without RenteroActivity");
    }
}
