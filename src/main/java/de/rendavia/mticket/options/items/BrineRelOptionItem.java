package de.rendavia.mticket.options.items;

import de.rendavia.mticket.RenteroActivity;
import de.rendavia.mticket.backend.BackendRegistry;

import de.rendavia.mticket.backend.structure.Backend;
import de.rendavia.mticket.options.InfoOptionFragment;

import de.rendavia.mticket.fragment.backend.BrineRelFragment;

/**
 * Shows the active backend's name as info; isRequiredLicenceActive always returns false, so it is
 * hidden from every backend.
 */
public final class BrineRelOptionItem extends BaseOptionItem {
    @Override // de.rendavia.mticket.options.items.BaseOptionItem
    public final CharSequence getInfo() {
        // requireActiveBackend presumably throws when no backend is active, so this assumes one is
        // set.
        return BackendRegistry.requireActiveBackend().getName();
    }

    @Override // de.rendavia.mticket.options.items.BaseOptionItem
    public final boolean isRequiredLicenceActive(Backend backend) {
        return false;
    }

    @Override // de.rendavia.mticket.options.items.BaseOptionItem
    public final void onAction(InfoOptionFragment infoOptionFragment) {
        // Navigation needs the RenteroActivity navigator; any other host throws.
        if (infoOptionFragment.getActivity() instanceof RenteroActivity) {
            ((RenteroActivity) infoOptionFragment.getActivity()).getEosFragmentManager().performFragmentTransaction(new BrineRelFragment(), null, true, "BrineRelFragment");
            return;
        }
        throw new IllegalStateException("couldn't perform action without RenteroActivity!");
    }
}
