package de.rendavia.mticket.options.items;

import de.rendavia.mticket.backend.structure.Backend;
import de.rendavia.mticket.options.InfoOptionFragment;

/**
 * Stands in for an option type this version has no screen for: never available, does nothing
 * when tapped.
 */
public final class PlaceholderOptionItem extends BaseOptionItem {
    @Override
    public final boolean isRequiredLicenceActive(Backend backend) {
        // Returning false makes refreshOptions drop this item, so the row is never shown.
        return false;
    }

    @Override
    public final void onAction(InfoOptionFragment infoOptionFragment) {
    }
}
