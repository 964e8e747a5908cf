package de.rendavia.mticket.options.items;

import app.backend.BackendConfig;
import de.rendavia.mticket.RenteroActivity;
import de.rendavia.mticket.session.MobileShopAuthType;
import app.options.InfoOptionFragment;
import tconnect2.TConnectClientListFragment;

/**
 * Option that opens the connected-client list; offered only when the backend supports both connect
 * and native login.
 */
public final class AuthorizationOption extends BaseOptionItem {
    @Override
    public final boolean isAvailable(BackendConfig backendConfig) {
        return backendConfig.hasConnect() && backendConfig.hasNativeLogin();
    }

    @Override
    public final boolean isAvailableForAuthType(MobileShopAuthType mobileShopAuthType) {
        // Any other auth type hides this option, even when the backend supports it.
        return mobileShopAuthType == MobileShopAuthType.AUTHORIZATION;
    }

    @Override
    public final void perform(InfoOptionFragment infoOptionFragment) {
        // The navigator lives on RenteroActivity, so any other host activity cannot show the
        // fragment.
        if (!(infoOptionFragment.getActivity() instanceof RenteroActivity)) {
            throw new IllegalStateException("couldn't perform action without RenteroActivity");
        }
        ((RenteroActivity) infoOptionFragment.getActivity()).getNavigator().showFragment(new TConnectClientListFragment(), null, true, null);
    }
}
