package de.rendavia.mticket.options.items;

import app.backend.BackendConfig;
import app.options.InfoOptionFragment;

/**
 * Stands in for an option type this version has no screen for: never available, does nothing
 * when tapped.
 */
public final class PlaceholderOptionItem extends BaseOptionItem {
    @Override
    public final boolean isAvailable(BackendConfig backendConfig) {
        return false;
    }

    @Override
    public final void perform(InfoOptionFragment infoOptionFragment) {
    }
}
