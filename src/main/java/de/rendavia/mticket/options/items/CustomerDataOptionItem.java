/*
 * Option item for editing customer data, shown for AUTHORIZATION and TCONNECT sign-ins and tied to
 * the backend's customer-data feature. Choosing it opens CustomerDataFragment, with the option
 * fragment as its target under request code 1.
 */
package de.rendavia.mticket.options.items;

import de.rendavia.mticket.RenteroActivity;
import de.rendavia.mticket.backend.structure.Backend;
import de.rendavia.mticket.fragment.customerdata.CustomerDataFragment;
import de.rendavia.mticket.options.InfoOptionFragment;
import de.rendavia.mticket.session.MobileShopAuthType;

/**
 * Represents an user change their data.
 */
public class CustomerDataOptionItem extends BaseOptionItem {

    public static final int REQUEST_CODE_INFO_CHILD = 1;

    @Override
    public boolean isVisible(MobileShopAuthType mobileShopAuthType) {
        // Every other auth type, including null, hides the item.
        return mobileShopAuthType == MobileShopAuthType.AUTHORIZATION
                || mobileShopAuthType == MobileShopAuthType.TCONNECT;
    }

    @Override
    public boolean isRequiredLicenceActive(Backend backend) {
        return backend.hasFeatureCustomerData();
    }

    @Override
    public void onAction(InfoOptionFragment optionFragment) {
        final RenteroActivity renteroActivity;
        // The check comes first because the fragment transaction needs RenteroActivity's
        // getEosFragmentManager; any other activity gets IllegalStateException.
        if (optionFragment.getActivity() instanceof RenteroActivity) {
            renteroActivity = (RenteroActivity) optionFragment.getActivity();
        } else {
            throw new IllegalStateException("couldn't perform Action without RenteroActivity");
        }

        final CustomerDataFragment childFragment = new CustomerDataFragment();
        childFragment.setTargetFragment(optionFragment, REQUEST_CODE_INFO_CHILD);
        renteroActivity.getEosFragmentManager().performFragmentTransaction(childFragment, "CustomerDataFragment");
    }
}
