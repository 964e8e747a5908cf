/*
 * Option entry that opens the payment list. It applies on backends with the payment manager
 * feature and shows for AUTHORIZATION or TCONNECT sessions. onAction pushes a PaymentListFragment
 * through the RenteroActivity fragment manager and throws IllegalStateException under any other
 * host.
 */
package de.rendavia.mticket.options.items;

import de.rendavia.mticket.backend.structure.Backend;
import de.rendavia.mticket.options.InfoOptionFragment;

import de.rendavia.mticket.RenteroActivity;
import de.rendavia.mticket.buyticket.payment.PaymentListFragment;
import de.rendavia.mticket.session.MobileShopAuthType;

public final class PaymentOptionItem extends BaseOptionItem {
    @Override // de.rendavia.mticket.options.items.BaseOptionItem
    public final boolean isRequiredLicenceActive(Backend backend) {
        return backend.hasFeaturePaymentManager();
    }

    @Override // de.rendavia.mticket.options.items.BaseOptionItem
    public final boolean isVisible(MobileShopAuthType mobileShopAuthType) {
        // Both listed auth types show the item. Any other type, or null, hides it.
        return mobileShopAuthType == MobileShopAuthType.AUTHORIZATION || mobileShopAuthType == MobileShopAuthType.TCONNECT;
    }

    @Override // de.rendavia.mticket.options.items.BaseOptionItem
    public final void onAction(InfoOptionFragment infoOptionFragment) {
        // A detached fragment returns a null activity and so ends in the throw below.
        if (infoOptionFragment.getActivity() instanceof RenteroActivity) {
            ((RenteroActivity) infoOptionFragment.getActivity()).getEosFragmentManager().performFragmentTransaction(new PaymentListFragment(true, 0), null, true, "PaymentListFragment");
            return;
        }
        throw new IllegalStateException("couldn't perform action without RenteroActivity!");
    }
}
