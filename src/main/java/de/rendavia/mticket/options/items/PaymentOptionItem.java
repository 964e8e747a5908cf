package de.rendavia.mticket.options.items;

import app.backend.BackendConfig;
import app.options.InfoOptionFragment;

import de.rendavia.mticket.RenteroActivity;
import de.rendavia.mticket.buyticket.payment.PaymentListFragment;
import de.rendavia.mticket.session.MobileShopAuthType;

public final class PaymentOptionItem extends BaseOptionItem {
    @Override // de.rendavia.mticket.options.items.BaseOptionItem
    public final boolean isAvailable(BackendConfig backendConfig) {
        return backendConfig.hasPaymentManager();
    }

    @Override // de.rendavia.mticket.options.items.BaseOptionItem
    public final boolean isAvailableForAuthType(MobileShopAuthType mobileShopAuthType) {
        // Payments are offered for both AUTHORIZATION and TCONNECT sessions.
        return mobileShopAuthType == MobileShopAuthType.AUTHORIZATION || mobileShopAuthType == MobileShopAuthType.TCONNECT;
    }

    @Override // de.rendavia.mticket.options.items.BaseOptionItem
    public final void perform(InfoOptionFragment infoOptionFragment) {
        if (infoOptionFragment.getActivity() instanceof RenteroActivity) {
            ((RenteroActivity) infoOptionFragment.getActivity()).getNavigator().navigateTo(new PaymentListFragment(true, 0), null, true, "PaymentListFragment");
            return;
        }
        throw new IllegalStateException("couldn't perform action without RenteroActivity!");
    }
}
