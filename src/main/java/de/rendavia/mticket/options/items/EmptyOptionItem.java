package de.rendavia.mticket.options.items;

import app.backend.BackendConfig;
import app.options.InfoOptionFragment;

/**
 * Placeholder row: always available and does nothing when tapped.
 */
public final class EmptyOptionItem extends BaseOptionItem {
    @Override // de.rendavia.mticket.options.items.BaseOptionItem
    public final boolean isAvailable(BackendConfig backendConfig) {
        return true;
    }

    @Override // de.rendavia.mticket.options.items.BaseOptionItem
    public final void perform(InfoOptionFragment infoOptionFragment) {
    }
}
