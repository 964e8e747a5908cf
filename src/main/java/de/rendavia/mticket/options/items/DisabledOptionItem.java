package de.rendavia.mticket.options.items;

import de.rendavia.mticket.backend.structure.Backend;
import de.rendavia.mticket.options.InfoOptionFragment;

/**
 * Row of an option this version no longer offers: never available, hidden for every auth type
 * (see BaseOptionItem.isVisible), does nothing when tapped.
 */
public final class DisabledOptionItem extends BaseOptionItem {
    @Override
    public final boolean isRequiredLicenceActive(Backend backend) {
        // Returning false makes refreshOptions drop this item before any visibility check.
        return false;
    }

    @Override
    public final void onAction(InfoOptionFragment infoOptionFragment) {
    }
}
