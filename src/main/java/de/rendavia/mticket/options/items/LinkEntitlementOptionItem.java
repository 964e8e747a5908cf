/*
 * Option entry that opens the external entitlement linking screen. It shows for AUTHORIZATION
 * sessions on backends with the link-external-entitlement feature. onAction pushes a
 * LinkExternalEntitlementFragment through the RenteroActivity fragment manager and throws
 * IllegalStateException for any other host.
 */
package de.rendavia.mticket.options.items;

import de.rendavia.mticket.backend.structure.Backend;
import de.rendavia.mticket.fragment.linkexternal.LinkExternalEntitlementFragment;
import de.rendavia.mticket.options.InfoOptionFragment;

import de.rendavia.mticket.RenteroActivity;
import de.rendavia.mticket.session.MobileShopAuthType;

public final class LinkEntitlementOptionItem extends BaseOptionItem {
    @Override // de.rendavia.mticket.options.items.BaseOptionItem
    public final boolean isRequiredLicenceActive(Backend backend) {
        return backend.hasFeatureLinkExternalEntitlement();
    }

    @Override // de.rendavia.mticket.options.items.BaseOptionItem
    public final boolean isVisible(MobileShopAuthType mobileShopAuthType) {
        // Replaces the base rule, so only the auth type decides visibility.
        return mobileShopAuthType == MobileShopAuthType.AUTHORIZATION;
    }

    @Override // de.rendavia.mticket.options.items.BaseOptionItem
    public final void onAction(InfoOptionFragment infoOptionFragment) {
        // A detached fragment returns a null activity, which fails the instanceof check and
        // reaches the throw.
        if (infoOptionFragment.getActivity() instanceof RenteroActivity) {
            ((RenteroActivity) infoOptionFragment.getActivity()).getEosFragmentManager().performFragmentTransaction(new LinkExternalEntitlementFragment(), null, true, "LinkExternalEntitlementFragment");
            return;
        }
        throw new IllegalStateException("couldn't perform action without RenteroActivity!");
    }
}
