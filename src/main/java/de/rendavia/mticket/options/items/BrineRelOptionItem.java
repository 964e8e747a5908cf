package de.rendavia.mticket.options.items;

import de.rendavia.mticket.RenteroActivity;
import de.rendavia.mticket.backend.BackendRegistry;

import app.backend.BackendConfig;
import app.options.InfoOptionFragment;

import brinerel.BackendSelectionFragment;

/**
 * Shows the active backend's name as info; isAvailable always returns false, so it is hidden from
 * every backend.
 */
public final class BrineRelOptionItem extends BaseOptionItem {
    @Override // de.rendavia.mticket.options.items.BaseOptionItem
    public final CharSequence getInfo() {
        // requireActiveBackend presumably throws when no backend is active, so this assumes one is
        // set.
        return BackendRegistry.requireActiveBackend().getName();
    }

    @Override // de.rendavia.mticket.options.items.BaseOptionItem
    public final boolean isAvailable(BackendConfig backendConfig) {
        return false;
    }

    @Override // de.rendavia.mticket.options.items.BaseOptionItem
    public final void perform(InfoOptionFragment infoOptionFragment) {
        // Navigation needs the RenteroActivity navigator; any other host throws.
        if (infoOptionFragment.getActivity() instanceof RenteroActivity) {
            ((RenteroActivity) infoOptionFragment.getActivity()).getNavigator().navigateTo(new BackendSelectionFragment(), null, true, "BrineRelFragment");
            return;
        }
        throw new IllegalStateException("couldn't perform action without RenteroActivity!");
    }
}
