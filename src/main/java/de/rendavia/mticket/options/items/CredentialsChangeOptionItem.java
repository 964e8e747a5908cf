/*
 * Option item shown only to users signed in with AUTHORIZATION, and tied to the backend's
 * change-credentials feature. Choosing it opens CustomerLoginCredentialsFragment. The option
 * fragment is set as that child's target, so a result can come back under request code 2.
 */
package de.rendavia.mticket.options.items;

import de.rendavia.mticket.RenteroActivity;
import de.rendavia.mticket.backend.structure.Backend;
import de.rendavia.mticket.fragment.password.CustomerLoginCredentialsFragment;
import de.rendavia.mticket.options.InfoOptionFragment;
import de.rendavia.mticket.session.MobileShopAuthType;

/**
 * Represents an user change their credentials.
 */
public class CredentialsChangeOptionItem extends BaseOptionItem {

    /**
     * Differs from CustomerDataOptionItem's code 1; both items set the same InfoOptionFragment as
     * target, and the two codes tell their results apart.
     */
    public static final int REQUEST_CODE_INFO_CHILD = 2;

    @Override
    public boolean isVisible(MobileShopAuthType mobileShopAuthType) {
        return mobileShopAuthType == MobileShopAuthType.AUTHORIZATION;
    }

    @Override
    public boolean isRequiredLicenceActive(Backend backend) {
        return backend.hasFeatureChangeCredentials();
    }

    @Override
    public void onAction(InfoOptionFragment optionFragment) {
        final RenteroActivity renteroActivity;
        // Any other host activity ends in IllegalStateException before a child fragment is
        // created.
        if (optionFragment.getActivity() instanceof RenteroActivity) {
            renteroActivity = (RenteroActivity) optionFragment.getActivity();
        } else {
            throw new IllegalStateException("couldn't perform Action without RenteroActivity");
        }

        final CustomerLoginCredentialsFragment childFragment = new CustomerLoginCredentialsFragment();
        childFragment.setTargetFragment(optionFragment, REQUEST_CODE_INFO_CHILD);
        renteroActivity.getEosFragmentManager().performFragmentTransaction(childFragment,
                null,
                true,
                "CustomerLoginCredentialsFragment");
    }
}
