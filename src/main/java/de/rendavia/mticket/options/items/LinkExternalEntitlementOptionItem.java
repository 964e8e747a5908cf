package de.rendavia.mticket.options.items;

import de.rendavia.mticket.RenteroActivity;
import de.rendavia.mticket.backend.structure.Backend;
import de.rendavia.mticket.fragment.linkexternal.LinkExternalEntitlementFragment;
import de.rendavia.mticket.options.InfoOptionFragment;
import de.rendavia.mticket.session.MobileShopAuthType;

/**
 * {@link OptionItem} which represents the link external entitlement function at the option menu.
 */
public class LinkExternalEntitlementOptionItem extends BaseOptionItem {

    @Override
    public boolean isVisible(MobileShopAuthType authType) {
        // Shown only for the AUTHORIZATION auth type; TCONNECT sessions and unregistered sessions
        // do not see it.
        return authType == MobileShopAuthType.AUTHORIZATION;
    }

    @Override
    public boolean isRequiredLicenceActive(Backend backend) {
        return backend.hasFeatureLinkExternalEntitlement();
    }

    @Override
    public void onAction(InfoOptionFragment fragment) {
        // Navigation needs the EOS fragment manager, which only RenteroActivity provides, so any
        // other host fails fast.
        if (!(fragment.getActivity() instanceof RenteroActivity)) {
            throw new IllegalStateException("couldn't perform action without RenteroActivity!");
        }

        ((RenteroActivity) fragment.getActivity()).getEosFragmentManager().performFragmentTransaction(new LinkExternalEntitlementFragment(), LinkExternalEntitlementFragment.class.getSimpleName());

    }
}
