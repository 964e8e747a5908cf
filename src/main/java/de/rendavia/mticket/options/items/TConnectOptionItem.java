/*
 * Menu entry, shown only for AUTHORIZATION sessions when both connect and native login features
 * exist, that opens the connection client list in the host activity.
 */
package de.rendavia.mticket.options.items;

import de.rendavia.mticket.RenteroActivity;
import de.rendavia.mticket.backend.structure.Backend;
import de.rendavia.mticket.fragment.tconnect.TConnectClientListFragment;
import de.rendavia.mticket.options.InfoOptionFragment;
import de.rendavia.mticket.session.MobileShopAuthType;

/**
 * This class implements an {@link OptionItem} with which the user can display
 * t:connect connections.
 */
public class TConnectOptionItem extends BaseOptionItem {

    @Override
    public boolean isVisible(MobileShopAuthType authType) {
        return authType == MobileShopAuthType.AUTHORIZATION;
    }

    @Override
    public boolean isRequiredLicenceActive(Backend backend) {
        // Both features are required, unlike the login item which needs either.
        return backend.hasFeatureRenteroConnect() && backend.hasFeatureNativeLogin();
    }

    @Override
    public void onAction(InfoOptionFragment fragment) {
        if (!(fragment.getActivity() instanceof RenteroActivity)) {
            // Navigation goes through RenteroActivity's fragment manager, so any other host fails
            // fast.
            throw new IllegalStateException("couldn't perform action without RenteroActivity");
        }

        RenteroActivity renteroActivity = (RenteroActivity) fragment.getActivity();
        // The transaction is made with a null tag.
        renteroActivity.getEosFragmentManager()
            .performFragmentTransaction(new TConnectClientListFragment(), null);
    }
}
