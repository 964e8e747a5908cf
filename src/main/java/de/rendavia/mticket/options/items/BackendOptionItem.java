/*
 * Option item that shows the active backend's display name and, when chosen, opens
 * BrineRelFragment through RenteroActivity's fragment manager. Its required-licence check always
 * returns false.
 */
package de.rendavia.mticket.options.items;

import de.rendavia.mticket.RenteroActivity;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.backend.structure.Backend;
import de.rendavia.mticket.fragment.backend.BrineRelFragment;
import de.rendavia.mticket.options.InfoOptionFragment;

public class BackendOptionItem extends BaseOptionItem {

    @Override
    public String getInfo() {
        // Read on every call, so the text follows whichever backend BackendManager reports as
        // active.
        return BackendManager.getActiveBackend().getDisplayName();
    }

    @Override
    public boolean isRequiredLicenceActive(Backend backend) {
        return false;
    }

    @Override
    public void onAction(InfoOptionFragment optionFragment) {
        // Navigation needs the RenteroActivity fragment manager, so hosting in any other activity
        // is a programming error.
        if (optionFragment.getActivity() instanceof RenteroActivity) {
            ((RenteroActivity) optionFragment.getActivity()).getEosFragmentManager()
                    .performFragmentTransaction(new BrineRelFragment(), "BrineRelFragment");
        } else {
            throw new IllegalStateException("couldn't perform action without RenteroActivity!");
        }
    }
}
