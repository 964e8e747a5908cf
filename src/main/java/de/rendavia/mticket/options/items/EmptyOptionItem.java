/*
 * Option entry with no action. It applies to every backend, is visible for every auth type under
 * the base rule, and a tap does nothing.
 */
package de.rendavia.mticket.options.items;

import de.rendavia.mticket.backend.structure.Backend;
import de.rendavia.mticket.options.InfoOptionFragment;

public final class EmptyOptionItem extends BaseOptionItem {
    @Override // de.rendavia.mticket.options.items.BaseOptionItem
    public final boolean isRequiredLicenceActive(Backend backend) {
        return true;
    }

    @Override // de.rendavia.mticket.options.items.BaseOptionItem
    public final void onAction(InfoOptionFragment infoOptionFragment) {
    }
}
