package de.rendavia.mticket.options.items;

import de.rendavia.mticket.RenteroActivity;
import de.rendavia.mticket.backend.structure.Backend;
import de.rendavia.mticket.fragment.seasonticketmanagement.SeasonTicketManagementFragment;
import de.rendavia.mticket.options.InfoOptionFragment;
import de.rendavia.mticket.session.MobileShopAuthType;

/**
 * This item represents a Season Ticket Management item which opens
 * the season ticket management.
 */
public class SeasonTicketManagementOptionItem extends BaseOptionItem {

    @Override
    public boolean isRequiredLicenceActive(Backend backend) {
        return backend.hasFeatureSeasonTicketManagement();
    }

    @Override
    public void onAction(InfoOptionFragment fragment) {
        // The season ticket screen can only be opened through RenteroActivity's fragment manager.
        if (!(fragment.getActivity() instanceof RenteroActivity)) {
            throw new IllegalStateException("couldn't perform action without RenteroActivity!");
        }

        ((RenteroActivity) fragment.getActivity()).getEosFragmentManager().performFragmentTransaction(new SeasonTicketManagementFragment(), SeasonTicketManagementFragment.class.getSimpleName());
    }

    @Override
    public boolean isVisible(MobileShopAuthType authType) {
        // Visible for every auth type, including unregistered sessions; only the licence check
        // limits it.
        return true;
    }
}
