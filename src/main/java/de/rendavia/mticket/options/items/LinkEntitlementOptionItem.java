package de.rendavia.mticket.options.items;

import app.backend.BackendConfig;
import app.entitlement.ExternalEntitlementFragment;
import app.options.InfoOptionFragment;

import de.rendavia.mticket.RenteroActivity;
import de.rendavia.mticket.session.MobileShopAuthType;

public final class LinkEntitlementOptionItem extends BaseOptionItem {
    @Override // de.rendavia.mticket.options.items.BaseOptionItem
    public final boolean isAvailable(BackendConfig backendConfig) {
        // Only for AUTHORIZATION sessions on backends that support linking external entitlements.
        return backendConfig.hasLinkExternalEntitlement();
    }

    @Override // de.rendavia.mticket.options.items.BaseOptionItem
    public final boolean isAvailableForAuthType(MobileShopAuthType mobileShopAuthType) {
        return mobileShopAuthType == MobileShopAuthType.AUTHORIZATION;
    }

    @Override // de.rendavia.mticket.options.items.BaseOptionItem
    public final void perform(InfoOptionFragment infoOptionFragment) {
        if (infoOptionFragment.getActivity() instanceof RenteroActivity) {
            ((RenteroActivity) infoOptionFragment.getActivity()).getNavigator().navigateTo(new ExternalEntitlementFragment(), null, true, "LinkExternalEntitlementFragment");
            return;
        }
        throw new IllegalStateException("couldn't perform action without RenteroActivity!");
    }
}
