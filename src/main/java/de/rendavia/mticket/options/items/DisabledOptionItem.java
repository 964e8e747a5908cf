package de.rendavia.mticket.options.items;

import app.backend.BackendConfig;
import app.options.InfoOptionFragment;

/**
 * Row of an option this version no longer offers: never available, hidden for every auth type
 * (see BaseOptionItem.isAvailableForAuthType), does nothing when tapped.
 */
public final class DisabledOptionItem extends BaseOptionItem {
    @Override
    public final boolean isAvailable(BackendConfig backendConfig) {
        return false;
    }

    @Override
    public final void perform(InfoOptionFragment infoOptionFragment) {
    }
}
