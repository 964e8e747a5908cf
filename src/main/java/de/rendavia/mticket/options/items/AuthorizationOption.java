/*
 * Option entry that appears only for sessions using the AUTHORIZATION auth type, and is licensed
 * only when the backend reports both the connect feature and the native-login feature. Acting on
 * it pushes a new TConnectClientListFragment through the host RenteroActivity's fragment manager.
 */
package de.rendavia.mticket.options.items;

import de.rendavia.mticket.backend.structure.Backend;
import de.rendavia.mticket.RenteroActivity;
import de.rendavia.mticket.session.MobileShopAuthType;
import de.rendavia.mticket.options.InfoOptionFragment;
import de.rendavia.mticket.fragment.tconnect.TConnectClientListFragment;

public final class AuthorizationOption extends BaseOptionItem {
    @Override
    public final boolean isRequiredLicenceActive(Backend backend) {
        // Both flags are required, so a backend with only one of them leaves the option
        // unlicensed.
        return backend.hasFeatureRenteroConnect() && backend.hasFeatureNativeLogin();
    }

    @Override
    public final boolean isVisible(MobileShopAuthType mobileShopAuthType) {
        return mobileShopAuthType == MobileShopAuthType.AUTHORIZATION;
    }

    @Override
    public final void onAction(InfoOptionFragment infoOptionFragment) {
        // The navigator lives on RenteroActivity, so any other host activity cannot show the
        // fragment.
        if (!(infoOptionFragment.getActivity() instanceof RenteroActivity)) {
            throw new IllegalStateException("couldn't perform action without RenteroActivity");
        }
        ((RenteroActivity) infoOptionFragment.getActivity()).getEosFragmentManager().showFragment(new TConnectClientListFragment(), null, true, null);
    }
}
