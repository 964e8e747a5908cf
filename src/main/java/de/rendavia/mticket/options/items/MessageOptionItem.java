/*
 * Plain text entry that is always licensed and does nothing when tapped.
 */
package de.rendavia.mticket.options.items;

import de.rendavia.mticket.backend.structure.Backend;
import de.rendavia.mticket.options.InfoOptionFragment;

public class MessageOptionItem extends BaseOptionItem {

    @Override
    public boolean isRequiredLicenceActive(Backend backend) {
        return true;
    }

    @Override
    public void onAction(InfoOptionFragment fragment) {
        // message items have no action
    }
}
